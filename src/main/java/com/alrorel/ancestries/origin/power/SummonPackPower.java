/*
 * Wires the Keeper pack summon to KeeperMinions, which decides both whether a summon is allowed
 * and what status text to show. Activation always calls summon and reports success.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.KeeperMinions;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Keeper: summon a pack whenever {@link KeeperMinions#canSummon} allows it. */
public final class SummonPackPower implements Power {
    @Override public String name() { return "Summon Pack"; }
    /**
     * Converts configured seconds to ticks at 20 per second, so a setting of 30 gives 600 ticks.
     */
    @Override public int cooldownTicks() { return Ancestries.config().keeperSummonCooldownSeconds * 20; }

    @Override
    public boolean ready(ServerPlayer p) {
        return KeeperMinions.canSummon(p);
    }

    @Override
    public Component status(ServerPlayer p) {
        return KeeperMinions.summonStatus(p);
    }

    @Override
    public boolean activate(ServerPlayer p) {
        KeeperMinions.summon(p);
        return true;
    }
}
