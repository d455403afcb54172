/*
 * Cheetah power that arms CheetahPounce for the player and tells them to strike while falling.
 * activate always reports success, and the cooldown is the configured seconds times 20 ticks.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.CheetahPounce;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PouncePower implements Power {

    @Override public String name() { return "Pounce"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().cheetahPounceCooldownSeconds * 20;
    }

    @Override public boolean activate(ServerPlayer player) {
        CheetahPounce.arm(player);
        player.sendSystemMessage(Component.literal("Pounce! Strike on the way down.")
                .withStyle(ChatFormatting.YELLOW), true);
        return true;
    }
}
