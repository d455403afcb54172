// Stand-in for Minecraft: why an entity was spawned
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, SPAWNER, SPAWN_ITEM_USE, COMMAND, MOB_SUMMONED, EVENT, TRIGGERED, LOAD }
