// Stand-in for Minecraft: a registry of game objects by id
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
    /** The id of a registered value, or null if it is not registered. */
    Identifier getKey(T value);
}
