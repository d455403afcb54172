// Stand-in for Minecraft: the blocks this stand-in knows, ids from the constant names, the game's hardness values
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these blocks exist in this stub, while the game declares many more, so code that names any
 * other block will not compile against it.
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(0f, 0f, false, true);
    public static final Block WATER = new Block(100f, 100f, false, true);
    public static final Block SHORT_GRASS = new Block(0f, 0f, false, true);
    public static final Block VINE = new Block(0.2f, 0.2f, false, true);
    public static final Block COBWEB = new Block(4f, 4f, false, false);
    public static final Block LADDER = new Block(0.4f, 0.4f, false, false);
    public static final Block STONE = solid(1.5f, 6f), DEEPSLATE = solid(3f, 6f), DIRT = solid(0.5f, 0.5f),
            GRASS_BLOCK = solid(0.6f, 0.6f), SAND = solid(0.5f, 0.5f), GLASS = solid(0.3f, 0.3f),
            OAK_LOG = solid(2f, 2f), NETHERRACK = solid(0.4f, 0.4f), OBSIDIAN = solid(50f, 1200f),
            BEDROCK = solid(-1f, 3600000f);
    public static final Block COAL_ORE = solid(3f, 3f), IRON_ORE = solid(3f, 3f), COPPER_ORE = solid(3f, 3f),
            GOLD_ORE = solid(3f, 3f), REDSTONE_ORE = solid(3f, 3f), EMERALD_ORE = solid(3f, 3f),
            LAPIS_ORE = solid(3f, 3f), DIAMOND_ORE = solid(3f, 3f);
    public static final Block DEEPSLATE_COAL_ORE = solid(4.5f, 3f), DEEPSLATE_IRON_ORE = solid(4.5f, 3f),
            DEEPSLATE_COPPER_ORE = solid(4.5f, 3f), DEEPSLATE_GOLD_ORE = solid(4.5f, 3f),
            DEEPSLATE_REDSTONE_ORE = solid(4.5f, 3f), DEEPSLATE_EMERALD_ORE = solid(4.5f, 3f),
            DEEPSLATE_LAPIS_ORE = solid(4.5f, 3f), DEEPSLATE_DIAMOND_ORE = solid(4.5f, 3f);
    public static final Block NETHER_GOLD_ORE = solid(3f, 3f), NETHER_QUARTZ_ORE = solid(3f, 3f),
            ANCIENT_DEBRIS = solid(30f, 1200f);

    private static Block solid(float destroyTime, float explosionResistance) {
        return new Block(destroyTime, explosionResistance, true, false);
    }

    static {
        BuiltInRegistries.BLOCK.registerConstants(Blocks.class, Block.class);
    }
}
