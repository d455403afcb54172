/*
 * Checks the drowned ancestry's air tank, which drains on land and refills in water with Conduit
 * Power, and its Tide Dash. The water() helper floods a column at the player's feet, and dashing()
 * builds a drowned just into a dash with its motion cleared. Tests then tick the server and
 * compare air, health, effects and motion with the config values.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Drowned: the air tank, Conduit Power and Tide Dash. */
class DrownedTest {
    /**
     * Fills height blocks of water upward from the player's feet; a height of 2 also covers the
     * head.
     */
    private static void water(ServerPlayer p, int height) {
        for (int y = 0; y < height; y++)
            TestHost.level().setBlock(p.blockPosition().above(y), Blocks.WATER.defaultBlockState(), 3);
    }

    /** A drowned in water, looking down and sideways, a tick or two into a Tide Dash, its push zeroed. */
    private static ServerPlayer dashing() {
        ServerPlayer p = TestHost.player("drowned");
        // Yaw 90 and pitch 30 give a look with both downward and sideways parts, so the dash push
        // checked later has no trivial direction.
        p.setYRot(90);
        p.setXRot(30);
        water(p, 1);
        TestHost.sneak(p, 2);
        // Motion is cleared after the sneak so the next tick's motion comes only from the dash
        // push.
        p.setDeltaMovement(Vec3.ZERO);
        return p;
    }

    @Test
    void airDrainsOnLandThenDrownsADeathRefillsItAndSoDoesWaterWithConduitPower() {
        ServerPlayer p = TestHost.player("drowned");
        int grace = Ancestries.config().drownedLandGraceSeconds * 20;
        // At half the grace the tank reads 150, half of a full 300, so air drains evenly across
        // the grace period.
        TestHost.tick(grace / 2);
        assertEquals(150, p.getAirSupply());
        // Empty just after the grace; the next whole second hurts.
        TestHost.tick(grace / 2 + 20);
        assertEquals(0, p.getAirSupply());
        assertEquals(20 - Ancestries.config().drownedDrownDamage, p.getHealth());
        assertFalse(p.hasEffect(MobEffects.CONDUIT_POWER));
        // A death on land: the new life starts with a full tank and its whole grace.
        ServerPlayer reborn = TestHost.SERVER.respawn(p, false);
        assertEquals(300, reborn.getAirSupply());
        // Ticking one second short of the grace must leave the reborn player unhurt.
        TestHost.tick(grace - 20);
        assertEquals(20, reborn.getHealth());
        p = reborn;
        p.setPos(p.getX(), p.getY(), 500.5); // off the shared spawn spot
        // Two blocks of water cover the head; after drownedWaterRefillSeconds the tank is full and
        // Conduit Power is on.
        water(p, 2);
        TestHost.tick((int) (Ancestries.config().drownedWaterRefillSeconds * 20));
        assertEquals(300, p.getAirSupply());
        assertTrue(p.hasEffect(MobEffects.CONDUIT_POWER));
    }

    @Test
    void tideDashOnlyInWaterPushesAlongTheLookUntilTimeUpAWallOrDryLand() {
        ServerPlayer dry = TestHost.player("drowned");
        TestHost.sneak(dry, 2);
        // On land the dash is refused with a message and adds no motion.
        assertTrue(TestHost.told(dry, "Tide Dash: only works in water"));
        assertEquals(Vec3.ZERO, dry.getDeltaMovement());

        ServerPlayer p = dashing();
        TestHost.tick(1);
        // The first dash tick sets motion to exactly the look vector scaled by drownedDashSpeed.
        assertEquals(p.getLookAngle().scale(Ancestries.config().drownedDashSpeed), p.getDeltaMovement());
        TestHost.tick(Ancestries.config().drownedDashTicks);
        // After drownedDashTicks the motion is cleared by hand; a dash still running would push it
        // away from zero again on the next tick.
        p.setDeltaMovement(Vec3.ZERO);
        TestHost.tick(1);
        assertEquals(Vec3.ZERO, p.getDeltaMovement(), "the dash has run out");

        ServerPlayer walled = dashing();
        // Faking a wall hit by setting the flag must stop the dash on the next tick.
        walled.horizontalCollision = true;
        TestHost.tick(1);
        assertEquals(Vec3.ZERO, walled.getDeltaMovement());

        ServerPlayer beached = dashing();
        // Removing the water under the beached player must also end the push.
        TestHost.level().removeBlock(beached.blockPosition(), false);
        TestHost.tick(1);
        assertEquals(Vec3.ZERO, beached.getDeltaMovement());
    }
}
