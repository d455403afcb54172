/*
 * Creeper power whose whole effect is in CreeperBlast.demolitionWave, and activate always reports
 * that it went off. The cooldown converts seconds to ticks at 20 per second, so 30 s becomes 600
 * ticks.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.CreeperBlast;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.server.level.ServerPlayer;

public final class DemolitionWavePower implements Power {

    @Override public String name() { return "Demolition Wave"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().creeperWaveCooldownSeconds * 20;
    }

    @Override public boolean activate(ServerPlayer player) {
        CreeperBlast.demolitionWave(player);
        return true;
    }
}
