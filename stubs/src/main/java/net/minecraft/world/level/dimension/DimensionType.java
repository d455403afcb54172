// Stand-in for Minecraft: properties of a dimension
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight) {}
