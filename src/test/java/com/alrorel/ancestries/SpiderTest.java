/*
 * Exercises the Spider origin on TestHost players. Climbing depends on the last client input and a
 * wall beside the player each tick, the head and feet slots are cleared on ticks, and Web Shot and
 * Venom fire from sneak bursts. The web test shortens the shared config's web lifetime and
 * restores it in finally.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Spider: wall climbing, helmet/boots lockout, Web Shot, Venom. */
class SpiderTest {
    /**
     * Input's flags in record order are forward, backward, left, right, jump, shift and sprint,
     * and each constant sets just one of them.
     */
    private static final Input FORWARD = new Input(true, false, false, false, false, false, false);
    private static final Input SHIFT = new Input(false, false, false, false, false, true, false);

    @Test
    void pressingIntoAWallClimbsAndSneakingClings() {
        ServerPlayer p = TestHost.player("spider");
        BlockPos wall = p.blockPosition().offset(1, 0, 0);
        p.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        p.setPos(wall.getX() - 0.25, p.getY(), p.getZ()); // touching the wall
        p.setOnGround(false); // jumped against it
        p.setLastClientInput(FORWARD);
        TestHost.tick(1);
        // The check is for exact equality after one airborne tick, so the climb sets the vertical
        // motion to spiderClimbSpeed rather than adding to it.
        assertEquals(Ancestries.config().spiderClimbSpeed, p.getDeltaMovement().y);
        p.setLastClientInput(SHIFT);
        TestHost.tick(1);
        assertEquals(0, p.getDeltaMovement().y, "cling");
        p.level().removeBlock(wall, false);
        p.setDeltaMovement(0, -0.5, 0);
        p.setLastClientInput(FORWARD);
        TestHost.tick(1);
        assertEquals(-0.5, p.getDeltaMovement().y, "no wall, no climb");
    }

    @Test
    void helmetAndBootsAreMovedToTheInventory() {
        ServerPlayer p = TestHost.player("spider");
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_BOOTS));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        // A second of ticks gives the equipment check time to run. Only head and feet are barred,
        // so the chestplate stays on.
        TestHost.tick(20);
        assertTrue(p.getItemBySlot(EquipmentSlot.HEAD).isEmpty() && p.getItemBySlot(EquipmentSlot.FEET).isEmpty());
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        // The helmet lands in slot 0 and the boots in slot 1, the first slots of this fresh
        // player's inventory.
        assertTrue(p.getInventory().getItem(0).is(Items.IRON_HELMET) && p.getInventory().getItem(1).is(Items.IRON_BOOTS));
        assertTrue(TestHost.told(p, "A spider can't wear Iron Helmet"));
    }

    @Test
    void webShotCoversFreeCellsOfTheFaceMissesTheSkyAndWebsExpire() {
        ServerPlayer p = TestHost.player("spider");
        Ancestries.Config c = Ancestries.config();
        int life = c.spiderWebLifetimeSeconds;
        // A one-second lifetime lets the 20-tick wait below outlast the webs.
        c.spiderWebLifetimeSeconds = 1;
        try {
            ServerLevel l = p.level();
            p.setXRot(-90); // the sky
            TestHost.sneak(p, 2);
            assertTrue(TestHost.told(p, "Web Shot: nothing to anchor to"));

            p.setXRot(0);
            p.setYRot(-90); // along +x at a wall; the eye is in row y + 1
            // face is the cell at eye row in front of the stone at x + 3. taken is one up and one
            // along +z within that 3x3 face, and it is filled with dirt beforehand.
            BlockPos face = p.blockPosition().offset(2, 1, 0), taken = face.offset(0, 1, 1);
            l.setBlock(face.offset(1, 0, 0), Blocks.STONE.defaultBlockState(), 3);
            l.setBlock(taken, Blocks.DIRT.defaultBlockState(), 3);
            TestHost.sneak(p, 2);
            // The 9 cells of the 3x3 face, less the one filled with dirt, give 8 webs.
            assertTrue(TestHost.told(p, "8 webs spun"));
            // u runs along y and v along z. Only cell (1, 1), the dirt, holds no web.
            for (int u = -1; u <= 1; u++)
                for (int v = -1; v <= 1; v++)
                    assertEquals(u != 1 || v != 1, l.getBlockState(face.offset(0, u, v)).is(Blocks.COBWEB));
            TestHost.tick(20);
            assertFalse(l.getBlockState(face).is(Blocks.COBWEB), "removed after their lifetime");
            assertTrue(l.getBlockState(taken).is(Blocks.DIRT));
        } finally {
            c.spiderWebLifetimeSeconds = life;
        }
    }

    @Test
    void venomPoisonsTheNextHitOnly() {
        ServerPlayer p = TestHost.player("spider");
        Zombie z = EntityTypes.ZOMBIE.spawn(p.level(), p.blockPosition().offset(1, 0, 0), EntitySpawnReason.COMMAND);
        TestHost.sneak(p, 3);
        p.connection.handleAttack(z);
        assertTrue(z.hasEffect(MobEffects.POISON));
        // A zombie starts at 20 health, so 19 means the unarmed hit of 1 still landed along with
        // the poison.
        assertEquals(19, z.getHealth(), "the hit itself lands");
        z.removeEffect(MobEffects.POISON);
        // With the poison cleared and a second gone, a second hit finds Venom already spent.
        TestHost.tick(20);
        p.connection.handleAttack(z);
        assertFalse(z.hasEffect(MobEffects.POISON));
    }
}
