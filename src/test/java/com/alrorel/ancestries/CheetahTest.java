/*
 * Runs a cheetah player on the shared test host through Sprint Burst and Pounce. The tests check
 * the speed effect and the push, the pounce leap, and that the damage bonus lands on one falling
 * hit only.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Cheetah: Sprint Burst and Pounce. */
class CheetahTest {
    private static Zombie zombie(ServerPlayer p) {
        Zombie z = new Zombie(EntityTypes.ZOMBIE, TestHost.level());
        z.setPos(p.getX() + 1, 64, 0.5);
        TestHost.level().addFreshEntity(z);
        return z;
    }

    /** A cheetah's hit on the zombie, falling or standing, then time for i-frames to pass. */
    private static void hit(ServerPlayer p, Zombie z, boolean falling) {
        p.setOnGround(!falling);
        p.setDeltaMovement(0, falling ? -0.5 : -0.0784, 0);
        p.connection.handleAttack(z);
        TestHost.tick(10);
    }

    @Test
    void sprintBurstGivesSpeedAndPushesAlongTheFlatLook() {
        ServerPlayer p = TestHost.player("cheetah");
        // Pitch -60 looks steeply upward, yet x and y of the motion stay as set and only z gains
        // 0.4, which shows the push follows only the horizontal part of the look.
        p.setXRot(-60);
        p.setDeltaMovement(0.1, 0.2, 0);
        TestHost.sneak(p, 2);
        MobEffectInstance speed = p.getEffect(MobEffects.SPEED);
        assertEquals(Ancestries.config().cheetahSprintBurstLevel, speed.getAmplifier());
        // A few ticks of slack, since the effect may already have counted down before the check.
        assertTrue(speed.getDuration() > Ancestries.config().cheetahSprintBurstSeconds * 20 - 5);
        Vec3 v = p.getDeltaMovement();
        assertEquals(0.1, v.x, 1e-9);
        assertEquals(0.2, v.y, 1e-9);
        assertEquals(0.4, v.z, 1e-9);
    }

    @Test
    void pounceBonusLandsOnTheFirstFallingHitOnly() {
        ServerPlayer p = TestHost.player("cheetah");
        Zombie z = zombie(p);
        TestHost.sneak(p, 3);
        assertEquals(Ancestries.config().cheetahPounceLeap, p.getDeltaMovement().y);
        hit(p, z, true);
        // Zombie health starts at 20 and a plain hit here takes 1. The pounced hit takes off the
        // multiplier, so 20 - 3 = 17 with a multiplier of 3, and the second falling hit takes only
        // 1 more.
        assertEquals(20 - Ancestries.config().cheetahPounceMultiplier, z.getHealth(), 1e-6);
        assertTrue(TestHost.told(p, "Pounce hit!"));
        hit(p, z, true);
        assertEquals(19 - Ancestries.config().cheetahPounceMultiplier, z.getHealth(), 1e-6);
    }

    @Test
    void aHitOnTheGroundEarnsNoBonusAndLandingClosesTheWindow() {
        ServerPlayer p = TestHost.player("cheetah");
        Zombie z = zombie(p);
        TestHost.sneak(p, 3);
        hit(p, z, false);
        hit(p, z, true);
        // Two plain hits of 1 each: the ground hit gets no bonus, and after touching down the
        // later falling hit gets none either.
        assertEquals(18, z.getHealth(), 1e-6);
    }
}
