/*
 * Power that hands summoning to EndermiteManager: canSummon gates it in place of a cooldown, which
 * is 0, and status comes from the same manager.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.EndermiteManager;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class EndermitesPower implements Power {

    @Override public String name() { return "Warp Kin"; }
    @Override public int cooldownTicks() { return 0; }

    @Override public boolean ready(ServerPlayer player) { return EndermiteManager.canSummon(player); }

    @Override public boolean activate(ServerPlayer player) {
        EndermiteManager.summon(player);
        // Returns false even after summoning, so it never reports that it went off.
        return false;
    }

    @Override public Component status(ServerPlayer player) { return EndermiteManager.status(player); }
}
