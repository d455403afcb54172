/*
 * Dragon power that calls DragonWings.launch. ready and status test the same game-mode condition,
 * so the red status line shows exactly when ready blocks the power.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.DragonWings;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Dragon launch into the sky; unavailable in creative and spectator mode.
 */
public final class SkywardPower implements Power {

    @Override public String name() { return "Skyward"; }

    @Override public int cooldownTicks() {
        return Ancestries.config().dragonSkywardCooldownSeconds * 20;
    }

    @Override public boolean ready(ServerPlayer player) {
        return !player.isCreative() && !player.isSpectator();
    }

    @Override public Component status(ServerPlayer player) {
        // Survival and adventure players get null, which means no extra detail.
        return !player.isCreative() && !player.isSpectator()
                ? null
                : Component.literal("Skyward: not in this game mode").withStyle(ChatFormatting.RED);
    }

    @Override public boolean activate(ServerPlayer player) {
        // Always reports success once ready has passed.
        DragonWings.launch(player);
        return true;
    }
}
