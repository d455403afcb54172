/*
 * Checks the Spy's two sneak powers on TestHost players against a zombie one block east. Vanish is
 * triggered with two taps and is broken by an attack. Assassinate is triggered with three taps and
 * is tested for its combat lock, for being blown by damage, and for the final strike.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

/** Spy: Vanish and Assassinate. */
class SpyTest {
    private static Zombie zombie(ServerPlayer p) {
        return EntityTypes.ZOMBIE.spawn(p.level(), p.blockPosition().offset(1, 0, 0), EntitySpawnReason.COMMAND);
    }

    @Test
    void vanishGivesInvisibilityAndSpeedAndAnAttackBreaksItIntoTheResetCooldown() {
        ServerPlayer p = TestHost.player("spy");
        Zombie z = zombie(p);
        TestHost.sneak(p, 2);
        assertTrue(p.hasEffect(MobEffects.INVISIBILITY) && p.hasEffect(MobEffects.SPEED));
        p.connection.handleAttack(z);
        assertFalse(p.hasEffect(MobEffects.INVISIBILITY) || p.hasEffect(MobEffects.SPEED));
        assertTrue(TestHost.told(p, "Vanish blown - 10s"));
        TestHost.sneak(p, 2);
        assertTrue(TestHost.told(p, "Vanish: 10s"), "the slot waits out the reset, not the full cooldown");
    }

    @Test
    void assassinateIsRefusedInCombatBlownByDamageAndLeavesTheTargetAtOneHeart() {
        ServerPlayer p = TestHost.player("spy");
        Ancestries.Config c = Ancestries.config();
        // Both fields are saved here and restored in finally, because every test shares the config
        // object.
        int lock = c.spyCombatLockSeconds, cooldown = c.spyAssassinateCooldownSeconds;
        c.spyCombatLockSeconds = 2;
        c.spyAssassinateCooldownSeconds = 0; // so only the combat lock can refuse
        try {
            Zombie z = zombie(p);
            TestHost.sneak(p, 3);
            assertTrue(TestHost.told(p, "Assassinate primed"));
            // Any damage taken while the strike is primed un-primes it.
            p.hurt(p.damageSources().generic(), 1);
            assertTrue(TestHost.told(p, "Your strike is blown."));
            TestHost.sneak(p, 3);
            // The 2s is the shortened combat lock set above, started by that damage.
            assertTrue(TestHost.told(p, "Assassinate: in combat (2s)"));
            assertFalse(SpyStrike.isPrimed(p));
            // 40 ticks is exactly the 2-second lock, so the next burst is accepted.
            TestHost.tick(40);
            TestHost.sneak(p, 3);
            float exhaustion = p.getExhaustionLevel();
            z.hurt(p.damageSources().generic(), 4); // its i-frames lessen the strike's hurt
            p.connection.handleAttack(z);
            // From 20 health, the generic hit of 4 leaves 16, and the strike brings that down to
            // 2, one heart.
            assertEquals(2f, z.getHealth());
            assertTrue(z.hasEffect(MobEffects.POISON));
            assertEquals(exhaustion, p.getExhaustionLevel(), "the normal hit is cancelled");
        } finally {
            c.spyCombatLockSeconds = lock;
            c.spyAssassinateCooldownSeconds = cooldown;
        }
    }
}
