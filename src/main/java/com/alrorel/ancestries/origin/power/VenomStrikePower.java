/*
 * Lets the Spider arm venom. Activation calls SpiderCraft.armVenom, prompts on the action bar to
 * land a hit and always reports success.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.SpiderCraft;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Spider: arm venom for your next hit. */
public final class VenomStrikePower implements Power {
    @Override public String name() { return "Venom"; }
    /**
     * Configured seconds times 20 ticks per second.
     */
    @Override public int cooldownTicks() { return Ancestries.config().spiderVenomCooldownSeconds * 20; }

    @Override
    public boolean activate(ServerPlayer p) {
        SpiderCraft.armVenom(p);
        p.sendSystemMessage(Component.literal("Venom ready - land your next hit").withStyle(ChatFormatting.DARK_GREEN), true);
        return true;
    }
}
