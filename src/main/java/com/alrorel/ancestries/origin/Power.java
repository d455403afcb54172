package com.alrorel.ancestries.origin;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * One activatable power of an {@link Origin}.
 */
public interface Power {

    /**
     * Label for the power; every implementation here returns a fixed string, such as "Blink".
     */
    String name();

    /** Cooldown in ticks; 0 = no cooldown. */
    int cooldownTicks();

    /**
     * Fire the power. Returns true if it went off.
     */
    boolean activate(ServerPlayer player);

    /** Extra condition (beyond the cooldown) for using the power right now; true by default. */
    default boolean ready(ServerPlayer player) {
        // Returning false blocks use even after the cooldown has run out.
        return true;
    }

    /**
     * Optional state readout for the power. Null means "no extra detail".
     */
    default Component status(ServerPlayer player) {
        return null;
    }
}
