/*
 * Limits the Drowned dash to water. Readiness and status both test isInWater, and activation hands
 * the dash to DrownedTide and always reports success.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.DrownedTide;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Drowned: dash while in water. */
public final class TideDashPower implements Power {
    @Override public String name() { return "Tide Dash"; }
    /**
     * Configured seconds times 20 ticks per second.
     */
    @Override public int cooldownTicks() { return Ancestries.config().drownedDashCooldownSeconds * 20; }
    @Override public boolean ready(ServerPlayer p) { return p.isInWater(); }

    @Override
    public Component status(ServerPlayer p) {
        // Null means nothing to report while in water; out of water a red warning is returned.
        return p.isInWater() ? null : Component.literal("Tide Dash: only works in water").withStyle(ChatFormatting.RED);
    }

    @Override
    public boolean activate(ServerPlayer p) {
        DrownedTide.startDash(p);
        return true;
    }
}
