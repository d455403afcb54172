// Stand-in for Minecraft: a parsed entity target: a player name, or @s for the source's own player
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName;

    public EntitySelector(String playerName) { this.playerName = playerName; }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = playerName.equals("@s") ? source.getPlayer()
                : source.getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return player;
    }
}
