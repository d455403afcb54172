// Stand-in for Minecraft: the items this stand-in knows, ids from the constant names
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * This stub holds only these items, a small part of Minecraft's list. It builds each one with no
 * properties, so per-item settings that Minecraft gives through Item.Properties, such as
 * durability, are not set here.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = new Item(), PAPER = new Item(), ELYTRA = new Item();
    public static final Item STONE_SWORD = new Item(), IRON_PICKAXE = new Item(), DIAMOND_PICKAXE = new Item();
    public static final Item PLAYER_HEAD = new Item(), CREEPER_HEAD = new Item(), DRAGON_HEAD = new Item(),
            WITHER_SKELETON_SKULL = new Item();
    public static final Item DROWNED_SPAWN_EGG = new Item(), ENDERMAN_SPAWN_EGG = new Item(), OCELOT_SPAWN_EGG = new Item(),
            SPIDER_SPAWN_EGG = new Item(), WOLF_SPAWN_EGG = new Item();
    public static final Item IRON_HELMET = new Item(), IRON_CHESTPLATE = new Item(), IRON_LEGGINGS = new Item(),
            IRON_BOOTS = new Item();
    public static final Item DIAMOND_HELMET = new Item(), DIAMOND_CHESTPLATE = new Item(), DIAMOND_LEGGINGS = new Item(),
            DIAMOND_BOOTS = new Item();
    public static final Item NETHERITE_HELMET = new Item(), NETHERITE_CHESTPLATE = new Item(),
            NETHERITE_LEGGINGS = new Item(), NETHERITE_BOOTS = new Item();
    // Block items: the same ids as the blocks in Blocks
    public static final Item STONE = new Item(), DEEPSLATE = new Item(), DIRT = new Item(), GRASS_BLOCK = new Item(),
            SAND = new Item(), GLASS = new Item(), OAK_LOG = new Item(), NETHERRACK = new Item(), OBSIDIAN = new Item(),
            BEDROCK = new Item(), COBWEB = new Item(), LADDER = new Item(), VINE = new Item(), SHORT_GRASS = new Item();
    public static final Item COAL_ORE = new Item(), IRON_ORE = new Item(), COPPER_ORE = new Item(), GOLD_ORE = new Item(),
            REDSTONE_ORE = new Item(), EMERALD_ORE = new Item(), LAPIS_ORE = new Item(), DIAMOND_ORE = new Item();
    public static final Item DEEPSLATE_COAL_ORE = new Item(), DEEPSLATE_IRON_ORE = new Item(),
            DEEPSLATE_COPPER_ORE = new Item(), DEEPSLATE_GOLD_ORE = new Item(), DEEPSLATE_REDSTONE_ORE = new Item(),
            DEEPSLATE_EMERALD_ORE = new Item(), DEEPSLATE_LAPIS_ORE = new Item(), DEEPSLATE_DIAMOND_ORE = new Item();
    public static final Item NETHER_GOLD_ORE = new Item(), NETHER_QUARTZ_ORE = new Item(), ANCIENT_DEBRIS = new Item();

    static {
        BuiltInRegistries.ITEM.registerConstants(Items.class, Item.class);
    }
}
