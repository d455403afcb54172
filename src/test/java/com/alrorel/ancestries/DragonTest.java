/*
 * Checks the dragon ancestry. The launched() helper builds an airborne dragon that has just fired
 * Skyward. Tests then tick the server and check gliding, the wing lease held in DragonWings, and
 * the chat and action-bar messages. Further tests check that fire damage is ignored and that
 * forbidden armour is taken off and put in the inventory, or dropped when the inventory is full.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Dragon: Skyward and its wing lease, fire immunity, blocked armour. */
class DragonTest {
    /** A dragon that fired Skyward standing and has since left the ground. */
    private static ServerPlayer launched() {
        ServerPlayer p = TestHost.player("dragon");
        p.setDeltaMovement(0.3, 0, 0);
        TestHost.sneak(p, 2);
        // The ground flag is cleared only after the sneak, because the launch is fired while
        // standing.
        p.setOnGround(false);
        return p;
    }

    @Test
    void skywardLaunchesThenGlidesOnceFallingAndFoldsOnLanding() {
        ServerPlayer p = launched();
        assertEquals(new Vec3(0.3, Ancestries.config().dragonLaunchVelocity, 0), p.getDeltaMovement());
        TestHost.tick(1);
        // While the dragon still rises, the first tick must not start a glide.
        assertFalse(p.isFallFlying(), "no glide while rising");
        p.setDeltaMovement(0, -0.5, 0);
        TestHost.tick(1);
        assertTrue(p.isFallFlying());
        assertTrue(TestHost.told(p, "Glide!"));
        // Touching ground on the next tick ends the lease and folds the wings.
        p.setOnGround(true);
        TestHost.tick(1);
        assertFalse(DragonWings.hasWings(p));
        assertTrue(TestHost.told(p, "Wings folded"));
    }

    @Test
    void wingsFoldInWaterOrAtExpiryAndSkywardIsRefusedInCreative() {
        // The three players share every server tick, so each timing below counts for all of them.
        ServerPlayer wet = launched(), tired = launched(), creative = TestHost.player("dragon");
        // Water at the wet dragon's feet folds its wings on the next tick.
        TestHost.level().setBlock(wet.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
        TestHost.tick(1);
        assertTrue(TestHost.told(wet, "Wings folded"));
        TestHost.tick(Ancestries.config().dragonWingsSeconds * 20 - 20);
        assertTrue(DragonWings.hasWings(tired));
        TestHost.tick(20);
        assertTrue(TestHost.told(tired, "Wings folded"));
        creative.setGameMode(GameType.CREATIVE);
        // In creative the sneak is refused with a message and no lease is granted.
        TestHost.sneak(creative, 2);
        assertTrue(TestHost.told(creative, "Skyward: not in this game mode"));
        assertFalse(DragonWings.hasWings(creative));
    }

    @Test
    void fireDamageIsCancelledAndBlockedArmourMovesToTheInventoryOrDrops() {
        ServerPlayer p = TestHost.player("dragon");
        // Lava damage returns false, meaning the hit did not land, while generic damage still
        // does.
        assertFalse(p.hurt(p.damageSources().lava(), 4));
        assertTrue(p.hurt(p.damageSources().generic(), 4), "other damage still lands");
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        TestHost.tick(20);
        // An iron helmet is allowed and stays on; the diamond chestplate is removed and placed in
        // the first inventory slot, with a message naming it.
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
        assertTrue(p.getInventory().getItem(0).is(Items.DIAMOND_CHESTPLATE));
        assertTrue(TestHost.told(p, "A dragon's hide won't take Diamond Chestplate"));
        // With no room left it falls at the dragon's feet.
        for (int i = 1; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        // Slots 1 to 35 are now full of stone and slot 0 holds the chestplate, so the boots have
        // nowhere to go but the ground.
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.NETHERITE_BOOTS));
        TestHost.tick(20);
        assertTrue(p.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        // Looks for the dropped boots within 2 blocks of the dragon's bounding box.
        assertTrue(TestHost.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(2)).stream()
                .anyMatch(e -> e.getItem().is(Items.NETHERITE_BOOTS)));
    }
}
