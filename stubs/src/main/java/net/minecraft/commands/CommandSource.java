// Stand-in for Minecraft: whoever a command's feedback goes to (a player, the server console)
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource NULL = message -> {};

    void sendSystemMessage(Component message);
}
