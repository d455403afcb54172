// Stand-in for Minecraft: a block kind with hardness, blast resistance and one state
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float destroyTime, explosionResistance;
    private final BlockState defaultState;

    Block(float destroyTime, float explosionResistance, boolean hasCollision, boolean replaceable) {
        this.destroyTime = destroyTime;
        this.explosionResistance = explosionResistance;
        this.defaultState = new BlockState(this, hasCollision, replaceable);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float defaultDestroyTime() { return destroyTime; }
    public float getExplosionResistance() { return explosionResistance; }
    public Item asItem() { return Item.byBlock(this); }

    public static int getId(BlockState state) { return state == null ? 0 : BuiltInRegistries.BLOCK.getId(state.getBlock()); }

    /** Drops the block's item where it stood. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker,
            ItemStack tool) {
        // The drop is always the block's own item, with tool, breaker and block entity ignored,
        // where the game rolls the block's loot table instead.
        Item item = state.getBlock().asItem();
        if (level instanceof ServerLevel && item != Items.AIR) popResource(level, pos, new ItemStack(item));
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (stack.isEmpty()) return;
        // The drop lands on a fixed spot here, while the game adds a random jitter and checks the
        // block-drops game rule first.
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack));
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
