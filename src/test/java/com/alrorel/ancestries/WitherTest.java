/*
 * Exercises the Wither origin on TestHost players: wither damage and effect filtering, a sunlight
 * burn measured over whole seconds, and Double Jump charges banked by sneak bursts and spent
 * through the flight toggle. It also covers a pair of tagged wither skeleton hounds. Each test
 * restores the day time, weather or config fields it changed in finally, because the level and
 * config are shared.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorel.ancestries.origin.Origins;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Wither: wither immunity, sunlight burn, Double Jump, hounds. */
class WitherTest {
    /**
     * Returns live wither skeletons within 20 blocks that carry the hound tag. Dead or removed
     * ones drop out through isAlive.
     */
    private static List<WitherSkeleton> hounds(ServerPlayer p) {
        return p.level().getEntitiesOfClass(WitherSkeleton.class, p.getBoundingBox().inflate(20),
                h -> h.isAlive() && h.entityTags().contains("ancestries_wither_hound"));
    }

    /** Health lost over one second, in which the burn check runs once. */
    private static float burnOverASecond(ServerPlayer p) {
        float hp = p.getHealth();
        TestHost.tick(20);
        return hp - p.getHealth();
    }

    @Test
    void witherIsCancelledAndOnlyOpenDaylightBurns() {
        ServerPlayer p = TestHost.player("wither");
        ServerLevel l = p.level();
        long time = l.getDayTime();
        try {
            float hp = p.getHealth();
            // Both wither damage and the wither effect are applied. After one tick, health is
            // unchanged and the effect is gone.
            p.hurt(p.damageSources().wither(), 4);
            p.addEffect(new MobEffectInstance(MobEffects.WITHER, 100));
            TestHost.tick(1);
            assertEquals(hp, p.getHealth());
            assertFalse(p.hasEffect(MobEffects.WITHER));

            // On the 24000-tick day, 1000 is early morning and 13000 is early night.
            l.setDayTime(1000);
            assertEquals(Ancestries.config().witherSunDamage, burnOverASecond(p));
            BlockPos roof = p.blockPosition().above(3);
            l.setBlock(roof, Blocks.STONE.defaultBlockState(), 3);
            assertEquals(0, burnOverASecond(p), "shade");
            l.removeBlock(roof, false);
            l.setRaining(true);
            assertEquals(0, burnOverASecond(p), "rain");
            l.setRaining(false);
            l.setDayTime(13000);
            assertEquals(0, burnOverASecond(p), "night");
        } finally {
            l.setRaining(false);
            l.setDayTime(time);
        }
    }

    @Test
    void doubleJumpBanksUpToTheMaxAndAnAirJumpLaunchesAndSpendsOne() {
        ServerPlayer p = TestHost.player("wither");
        Ancestries.Config c = Ancestries.config();
        int cooldown = c.witherDoubleJumpCooldownSeconds;
        // A zero cooldown lets back-to-back bursts each bank charges.
        c.witherDoubleJumpCooldownSeconds = 0;
        try {
            TestHost.sneak(p, 3);
            TestHost.sneak(p, 3);
            // After two bursts the bank reads 4, the maximum. A third burst is refused and the
            // count stays at 4.
            assertTrue(TestHost.told(p, "Double jumps banked: 4"));
            TestHost.sneak(p, 3);
            assertTrue(TestHost.told(p, "Double Jump: already at 4"));
            assertEquals(4, WitherAura.jumpCharges(p));

            // Once off the ground with charges banked, the next tick grants mayfly, so a jump
            // press in the air shows up as flying.
            p.setOnGround(false);
            TestHost.tick(1);
            assertTrue(p.getAbilities().mayfly, "airborne with charges: jump toggles flight");
            p.getAbilities().flying = true; // the jump key in the air
            TestHost.tick(1);
            // The launch sets vertical speed to exactly witherDoubleJumpPower, spends one charge
            // and turns flying back off.
            assertEquals(c.witherDoubleJumpPower, p.getDeltaMovement().y);
            assertEquals(3, WitherAura.jumpCharges(p));
            assertFalse(p.getAbilities().flying);
            p.setOnGround(true);
            TestHost.tick(1);
            assertFalse(p.getAbilities().mayfly, "landed");
        } finally {
            c.witherDoubleJumpCooldownSeconds = cooldown;
        }
    }

    @Test
    void houndsAppearSpareTheOwnerFollowRespawnAndLeaveWithTheOrigin() {
        ServerPlayer p = TestHost.player("wither");
        Ancestries.Config c = Ancestries.config();
        int respawn = c.witherHoundRespawnSeconds;
        c.witherHoundRespawnSeconds = 1;
        try {
            p.level().setBlock(p.blockPosition().above(3), Blocks.STONE.defaultBlockState(), 3); // no sun
            // There are no hounds after 40 ticks but two on tick 41, so they appear just past two
            // seconds after the origin was set.
            TestHost.tick(40);
            assertEquals(0, hounds(p).size());
            TestHost.tick(1);
            List<WitherSkeleton> pack = hounds(p);
            assertEquals(2, pack.size(), "two seconds after becoming a Wither");

            WitherSkeleton h = pack.get(0);
            float hp = p.getHealth();
            // The owner is refused as a melee target: doHurtTarget returns false and health is
            // unchanged.
            assertFalse(h.doHurtTarget(p.level(), p));
            assertEquals(hp, p.getHealth());
            Zombie z = EntityTypes.ZOMBIE.spawn(p.level(), p.blockPosition().offset(3, 0, 0), EntitySpawnReason.COMMAND);
            assertTrue(h.doHurtTarget(p.level(), z), "others are fair game");
            // The wither's old blow gives way to a later attacker.
            TestHost.tick(10); // past the zombie's i-frames
            p.connection.handleAttack(z);
            TestHost.tick(5);
            Zombie biter = EntityTypes.ZOMBIE.spawn(p.level(), p.blockPosition().offset(-3, 0, 0), EntitySpawnReason.COMMAND);
            // After the owner has hit z, a bite from a second zombie turns every hound onto the
            // biter within five ticks.
            biter.doHurtTarget(p.level(), p);
            TestHost.tick(5);
            assertTrue(hounds(p).stream().allMatch(x -> x.getTarget() == biter));

            // Moved 40 blocks off, the hound is pulled back to within 2 blocks of the owner in a
            // single tick.
            h.setPos(p.getX() + 40, p.getY(), p.getZ());
            TestHost.tick(1);
            assertTrue(h.distanceTo(p) < 2, "brought back past the leash");

            // This is a kill-sized hit. Ten ticks later one hound is left, and 20 more ticks bring
            // the pack back to two, covering the one-second respawn.
            h.hurt(p.damageSources().genericKill(), 1000);
            TestHost.tick(10);
            assertEquals(1, hounds(p).size());
            TestHost.tick(20);
            assertEquals(2, hounds(p).size(), "back after the respawn delay");

            pack = hounds(p);
            // Switching origin removes the listed hounds at once, without a tick passing.
            OriginManager.set(p, Origins.get("spider"));
            assertTrue(pack.stream().allMatch(WitherSkeleton::isRemoved));
        } finally {
            c.witherHoundRespawnSeconds = respawn;
        }
    }
}
