// Stand-in for Minecraft: extra data of a block (no block has any here)
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {}
