/*
 * Checks the enderman's Blink and its summoned Endermite kin. LEVEL is shared, and kin() collects
 * the endermites near a player. The Blink test uses a wall and yaw changes to check the stop
 * point, the refusal and the full range. The kin tests check batch counts, stats, the lock, a
 * one-minute lifetime, which targets kin will hurt, how they pick the enemy to chase, and their
 * removal when the enderman disconnects.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Enderman: Blink (double tap) and Warp Kin (triple tap). */
class EndermanTest {
    /**
     * Resolved once when the class loads and shared by every test here.
     */
    private static final ServerLevel LEVEL = TestHost.level();

    /**
     * Counts only endermites within 3 blocks of the player's bounding box.
     */
    private static List<Endermite> kin(ServerPlayer p) {
        return LEVEL.getEntitiesOfClass(Endermite.class, p.getBoundingBox().inflate(3));
    }

    @Test
    void blinkGoesToTheFarthestFreeSpotStopsAtAWallAndNeedsRoom() {
        ServerPlayer p = TestHost.player("enderman");
        // A block at z = 1, directly in front of the player standing at z 0.5 and facing +z,
        // leaves no room to blink.
        BlockPos wall = BlockPos.containing(p.getX(), 64, 1);
        LEVEL.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        TestHost.sneak(p, 2);
        assertTrue(TestHost.told(p, "No room to blink"));
        assertEquals(0.5, p.getZ());
        // A refused blink costs no cooldown: the next goes at once and stops short of the wall's face.
        LEVEL.removeBlock(wall, false);
        // The wall now sits at z = 6, so the blink ends at 5.5, against its face.
        LEVEL.setBlock(wall.offset(0, 0, 5), Blocks.STONE.defaultBlockState(), 3);
        TestHost.sneak(p, 2);
        assertEquals(5.5, p.getZ(), 1e-9);
        // Turned round in open air, it goes the whole range.
        TestHost.tick(Ancestries.config().endermanBlinkCooldownSeconds * 20);
        // Yaw 180 faces -z, so the full endermanBlinkRange is measured back from 5.5.
        p.setYRot(180);
        TestHost.sneak(p, 2);
        assertEquals(5.5 - Ancestries.config().endermanBlinkRange, p.getZ(), 1e-9);
    }

    @Test
    void warpKinCastsThreeBatchesOfBuffedKinThenLocksUntilTheyVanish() {
        ServerPlayer p = TestHost.player("enderman");
        TestHost.sneak(p, 3);
        List<Endermite> first = kin(p);
        assertEquals(3, first.size());
        // Kin are buffed to 16 health and 4 attack damage.
        assertEquals(16, first.get(0).getHealth());
        assertEquals(4, first.get(0).getAttributeValue(Attributes.ATTACK_DAMAGE));
        TestHost.sneak(p, 3);
        TestHost.sneak(p, 3);
        assertTrue(TestHost.told(p, "Warp Kin summoned  (3/3)"));
        TestHost.sneak(p, 3);
        // A fourth cast is refused while all 9 kin are out.
        assertTrue(TestHost.told(p, "Warp Kin: locked (9 kin still out)"));
        assertEquals(9, kin(p).size());
        // A kin whose chunk unloads is still discarded when it loads again.
        Endermite away = first.get(0);
        // Sends one kin to a level that is not loaded, to show removal still catches it once it
        // comes back.
        away.teleportTo(TestHost.unloaded(), 0, 64, 0, Set.of(), 0, 0, false);
        // Kin live a minute; once all are gone the batch re-arms, the cooldown still running.
        TestHost.tick(1200);
        assertTrue(kin(p).isEmpty());
        away.teleportTo(LEVEL, p.getX(), 64, 0.5, Set.of(), 0, 0, false);
        // Within 5 ticks of coming back, the stray kin is discarded.
        TestHost.tick(5);
        assertTrue(away.isRemoved());
        TestHost.sneak(p, 3);
        // The message ends with a seconds countdown and a count of 0/3, so batches have re-armed
        // while the cooldown still runs.
        assertTrue(TestHost.told(p, "s  (0/3)"));
    }

    @Test
    void kinSpareTheirEndermanAndEachOtherChaseItsFoeAndLeaveWithIt() {
        ServerPlayer p = TestHost.player("enderman");
        TestHost.sneak(p, 3);
        List<Endermite> kin = kin(p);
        Endermite a = kin.get(0);
        // Kin refuse to hit their own enderman or each other.
        assertFalse(a.doHurtTarget(LEVEL, p));
        assertFalse(a.doHurtTarget(LEVEL, kin.get(1)));
        Zombie foe = new Zombie(EntityTypes.ZOMBIE, LEVEL);
        foe.setPos(p.getX() + 3, 64, 0.5);
        LEVEL.addFreshEntity(foe);
        // After the enderman strikes the zombie, kin hit it and all of them target it within 5
        // ticks.
        p.connection.handleAttack(foe);
        assertTrue(a.doHurtTarget(LEVEL, foe));
        TestHost.tick(5);
        assertTrue(kin.stream().allMatch(m -> m.getTarget() == foe));
        // A later attacker takes over from the Enderman's old blow.
        Zombie biter = EntityTypes.ZOMBIE.spawn(LEVEL, p.blockPosition().offset(-3, 0, 0), EntitySpawnReason.COMMAND);
        biter.doHurtTarget(LEVEL, p);
        TestHost.tick(5);
        assertTrue(kin.stream().allMatch(m -> m.getTarget() == biter));
        // Disconnecting the enderman removes every kin at once.
        TestHost.SERVER.disconnect(p);
        assertTrue(kin.stream().allMatch(Endermite::isRemoved));
    }
}
