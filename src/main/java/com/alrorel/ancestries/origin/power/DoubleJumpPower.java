/*
 * Wither power that banks mid-air jumps held in WitherAura. ready and status both compare
 * WitherAura.jumpCharges against witherDoubleJumpMax, so the red status appears exactly when ready
 * refuses.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.WitherAura;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class DoubleJumpPower implements Power {

    @Override public String name() { return "Double Jump"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().witherDoubleJumpCooldownSeconds * 20;
    }

    @Override public boolean ready(ServerPlayer player) {
        // With a max of 3 and 3 charges banked the power cannot be used; with 2 banked it can
        // fire.
        return WitherAura.jumpCharges(player) < Ancestries.config().witherDoubleJumpMax;
    }

    @Override public Component status(ServerPlayer player) {
        int max = Ancestries.config().witherDoubleJumpMax;
        return WitherAura.jumpCharges(player) >= max
                ? Component.literal("Double Jump: already at " + max).withStyle(ChatFormatting.RED)
                : null;
    }

    @Override public boolean activate(ServerPlayer player) {
        // The returned value is the banked total, which the message shows to the player.
        int banked = WitherAura.grantJumps(player);
        player.sendSystemMessage(Component.literal("Double jumps banked: " + banked)
                .withStyle(ChatFormatting.DARK_GRAY), true);
        return true;
    }
}
