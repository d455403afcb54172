/*
 * Creeper power that starts a fuse through CreeperBlast.startFuse and shows a hiss in the action
 * bar. activate reports success as soon as the fuse starts, not when anything explodes. The
 * cooldown is creeperExplodeCooldownSeconds times 20 ticks.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.CreeperBlast;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SelfDetonatePower implements Power {

    @Override public String name() { return "Self-Detonate"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().creeperExplodeCooldownSeconds * 20;
    }

    @Override public boolean activate(ServerPlayer player) {
        CreeperBlast.startFuse(player);
        player.sendSystemMessage(Component.literal("Hsssssss...")
                .withStyle(ChatFormatting.GREEN), true);
        return true;
    }
}
