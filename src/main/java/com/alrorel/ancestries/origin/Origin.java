package com.alrorel.ancestries.origin;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A species: its id, display text, always-on passives and powers.
 */
public interface Origin {

    String id();

    Component displayName();

    List<Component> description();

    /** Grant the always-on traits. */
    void applyPassives(ServerPlayer player);

    /**
     * This must undo everything applyPassives grants. Implementations clear by the same modifier
     * ids and effects they applied.
     */
    void removePassives(ServerPlayer player);

    /**
     * An empty list means the origin has no powers.
     */
    default List<Power> powers() {
        return List.of();
    }
}
