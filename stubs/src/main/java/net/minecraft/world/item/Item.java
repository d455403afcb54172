// Stand-in for Minecraft: an item kind
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class Item {
    Item() {}

    /** The item of the block with the same id, or air. */
    public static Item byBlock(Block block) {
        Item air = Items.AIR; // makes sure the items are registered
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? air : item;
    }

    /** Tools, weapons, armour and elytra stack to one. */
    public int getDefaultMaxStackSize() {
        return BuiltInRegistries.ITEM.getKey(this).getPath().matches(".*_(helmet|chestplate|leggings|boots|sword|pickaxe|axe|shovel|hoe)|elytra") ? 1 : 64;
    }

    public Component getName(ItemStack stack) { return BuiltInRegistries.displayName(BuiltInRegistries.ITEM.getKey(this)); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
