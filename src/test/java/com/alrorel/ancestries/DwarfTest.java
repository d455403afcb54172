package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Dwarf: Vein Miner (double sneak) over the ancestries:vein_mineable tag, and Rock Launch (triple sneak). */
class DwarfTest {
    /** Places the block at an offset from a spot below the player; returns its position. */
    private static BlockPos put(ServerPlayer p, Block b, int dx, int dy, int dz) {
        BlockPos pos = p.blockPosition().offset(dx, dy - 10, dz);
        TestHost.level().setBlock(pos, b.defaultBlockState(), 3);
        return pos;
    }

    private static boolean is(BlockPos pos, Block b) {
        return TestHost.level().getBlockState(pos).is(b);
    }

    @Test
    void armedVeinMinerTakesTheConnectedOreUpToTheCap() {
        ServerPlayer p = TestHost.player("dwarf");
        BlockPos o = put(p, Blocks.IRON_ORE, 0, 0, 0);
        BlockPos face = put(p, Blocks.IRON_ORE, 1, 0, 0), corner = put(p, Blocks.IRON_ORE, 2, 1, 1);
        BlockPos stone = put(p, Blocks.STONE, -1, 0, 0), coal = put(p, Blocks.COAL_ORE, 0, 0, 1);
        TestHost.sneak(p, 2);
        assertTrue(p.gameMode.destroyBlock(o));
        assertTrue(is(o, Blocks.AIR) && is(face, Blocks.AIR) && is(corner, Blocks.AIR), "diagonal contact joins the vein");
        assertTrue(is(stone, Blocks.STONE) && is(coal, Blocks.COAL_ORE), "other kinds stay");
        assertTrue(TestHost.told(p, "Vein Miner: 3 blocks"));
        assertEquals(3, TestHost.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(12),
                e -> e.getItem().is(Blocks.IRON_ORE.asItem())).size());
        // the vanilla break's 0.005, then the configured cost for each of the two extra blocks
        assertEquals(0.005f + 2 * Ancestries.config().dwarfVeinExhaustionPerBlock, p.getExhaustionLevel(), 1e-6);

        // a 30-block line stops at dwarfVeinMax (25) blocks in all
        ServerPlayer q = TestHost.player("dwarf");
        for (int z = 0; z < 30; z++) put(q, Blocks.GOLD_ORE, 0, 0, z);
        TestHost.sneak(q, 2);
        q.gameMode.destroyBlock(q.blockPosition().below(10));
        assertTrue(TestHost.told(q, "Vein Miner: 25 blocks"));
        int left = 0;
        for (int z = 0; z < 30; z++) if (is(q.blockPosition().offset(0, -10, z), Blocks.GOLD_ORE)) left++;
        assertEquals(5, left);
    }

    @Test
    void unarmedExpiredOrUntaggedBreaksOnlyTheOneBlock() {
        ServerPlayer p = TestHost.player("dwarf");
        BlockPos top = put(p, Blocks.IRON_ORE, 0, 1, 0);
        p.gameMode.destroyBlock(put(p, Blocks.IRON_ORE, 0, 0, 0));
        assertTrue(is(top, Blocks.IRON_ORE), "unarmed");

        TestHost.sneak(p, 2);
        BlockPos stone = put(p, Blocks.STONE, 3, 1, 0);
        p.gameMode.destroyBlock(put(p, Blocks.STONE, 3, 0, 0));
        assertTrue(is(stone, Blocks.STONE), "stone is not in the tag");
        // the charge is spent only on a vein, so the next ore still goes whole
        p.gameMode.destroyBlock(put(p, Blocks.IRON_ORE, 0, 0, 0));
        assertTrue(TestHost.told(p, "Vein Miner: 2 blocks"));
        put(p, Blocks.IRON_ORE, 0, 1, 0);
        p.gameMode.destroyBlock(put(p, Blocks.IRON_ORE, 0, 0, 0));
        assertTrue(is(top, Blocks.IRON_ORE), "spent on that vein");

        ServerPlayer q = TestHost.player("dwarf");
        top = put(q, Blocks.IRON_ORE, 0, 1, 0);
        TestHost.sneak(q, 2);
        TestHost.tick(Ancestries.config().dwarfVeinArmSeconds * 20 + 1);
        q.gameMode.destroyBlock(put(q, Blocks.IRON_ORE, 0, 0, 0));
        assertTrue(is(top, Blocks.IRON_ORE), "expired");
    }

    @Test
    void rockLaunchShieldsFallDamageUntilTheDwarfLands() {
        ServerPlayer p = TestHost.player("dwarf");
        // fired by sneak taps while standing; the client has not moved yet on the ticks after
        TestHost.sneak(p, 3);
        assertTrue(TestHost.told(p, "Up you go!"));
        assertEquals(Ancestries.config().dwarfLeapVelocity, p.getDeltaMovement().y);
        p.setOnGround(false);
        p.setPos(p.getX(), 70, p.getZ());
        TestHost.tick(1);
        float health = p.getHealth();
        assertTrue(p.hurt(p.damageSources().generic(), 2), "other damage still lands");
        // lands 20 below the launch spot, off a ledge: the landing tick's fall damage is cancelled
        p.setPos(p.getX(), 44, p.getZ());
        p.fallDistance = 26;
        p.setOnGround(true);
        TestHost.tick(1);
        assertEquals(health - 2, p.getHealth());
        assertTrue(p.hurt(p.damageSources().fall(), 4), "landed: the shield is gone");
    }
}
