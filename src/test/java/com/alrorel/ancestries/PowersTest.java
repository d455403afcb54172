/*
 * Drives the Dragon's Fire Breath with a three-tap sneak burst and the Wither's Wither Skull with
 * a two-tap burst on TestHost players. It then inspects the world: which zombie burns and by how
 * much, and where the one spawned skull sits, where it moves and who owns it.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Fire Breath (Dragon) and Wither Skull (Wither). */
class PowersTest {
    @Test
    void fireBreathIgnitesTheNearestCreatureInSightOnly() {
        ServerPlayer p = TestHost.player("dragon");
        ServerLevel level = p.level();
        p.setXRot(20); // looking south (+z) and a little down, at both zombies' bodies
        BlockPos at = p.blockPosition();
        Mob near = EntityTypes.ZOMBIE.spawn(level, at.offset(0, 0, 4), EntitySpawnReason.MOB_SUMMONED);
        Mob far = EntityTypes.ZOMBIE.spawn(level, at.offset(0, 0, 6), EntitySpawnReason.MOB_SUMMONED);
        // A stone block at eye height, two blocks ahead, cuts the line of sight to both zombies,
        // so the breath reports nothing in range.
        level.setBlock(at.offset(0, 1, 2), Blocks.STONE.defaultBlockState(), 3);
        TestHost.sneak(p, 3); // Fire Breath, into the wall
        assertTrue(TestHost.told(p, "Fire Breath: nothing in range"));
        assertFalse(near.isOnFire());

        level.setBlock(at.offset(0, 1, 2), Blocks.AIR.defaultBlockState(), 3);
        TestHost.sneak(p, 3); // no cooldown after the miss
        assertTrue(near.isOnFire());
        // The nearer zombie has lost exactly dragonBreathDamage from its max health, within 1e-6.
        // The farther one, on the same line behind it, stays unlit.
        assertEquals(near.getMaxHealth() - Ancestries.config().dragonBreathDamage, near.getHealth(), 1e-6);
        assertFalse(far.isOnFire());
    }

    @Test
    void witherSkullLeavesTheEyeAlongTheLookOwnedByThePlayer() {
        ServerPlayer p = TestHost.player("wither");
        p.setYRot(90);
        p.setXRot(-45); // up and away, so it hits nobody
        TestHost.sneak(p, 2);
        // The search covers 64 blocks around the player, and the count of one shows that one burst
        // fires one skull.
        List<WitherSkull> skulls = p.level().getEntitiesOfClass(WitherSkull.class, p.getBoundingBox().inflate(64));
        assertEquals(1, skulls.size());
        WitherSkull skull = skulls.get(0);
        assertSame(p, skull.getOwner());
        // Both vectors are normalised, so this checks direction only: the skull flies along the
        // look whatever its speed.
        assertTrue(skull.getDeltaMovement().normalize().distanceTo(p.getLookAngle()) < 1e-6);
        // Still on the line from the eye along the look.
        assertTrue(skull.position().subtract(p.getEyePosition()).normalize().distanceTo(p.getLookAngle()) < 1e-6);
    }
}
