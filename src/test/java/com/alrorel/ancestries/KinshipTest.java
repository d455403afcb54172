/*
 * Checks how origins change which mobs may target and hurt a player and whether the player sets
 * off vibrations. The kin and vibration checks go through MixinScenarios, which runs them in the
 * launcher's class loader where the mixins apply. The vanish check runs on TestHost's shared
 * server, which initialises the mod without mixins.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** Kin mobs leave their origin alone; no non-boss mob sees or touches a vanished spy; sculk never hears a spy. */
class KinshipTest {
    @Test
    void kinMobCannotTargetThePlayerButAnotherMobCan() throws Exception {
        // The array order is [cave spider, zombie], so only the zombie keeps the spider player as
        // its target.
        assertArrayEquals(new boolean[] {false, true}, (boolean[]) MixinScenarios.call("kinTargets"));
    }

    @Test
    void vanishedSpyIsUnseenAndUntouchedByNonBossesUntilVanishEnds() {
        ServerPlayer spy = TestHost.player("spy");
        Mob zombie = EntityTypes.ZOMBIE.spawn(spy.level(), spy.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        Mob wither = EntityTypes.WITHER.spawn(spy.level(), spy.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        zombie.setTarget(spy);
        wither.setTarget(spy);
        TestHost.sneak(spy, 2); // Vanish
        // A mob locked on before the vanish lets go; the boss keeps the spy.
        assertNull(zombie.getTarget());
        assertSame(spy, wither.getTarget());
        assertTrue(Kinship.blocksTargeting(zombie, spy));
        assertFalse(Kinship.blocksTargeting(wither, spy));
        assertFalse(spy.hurt(spy.damageSources().mobAttack(zombie), 0.5f));
        assertTrue(spy.hurt(spy.damageSources().mobAttack(wither), 0.5f));

        // Ticks spyVanishSeconds at 20 ticks per second. The ticks that sneak already spent after
        // the taps come on top, so the vanish has ended before the last checks.
        TestHost.tick(Ancestries.config().spyVanishSeconds * 20);
        assertFalse(Kinship.blocksTargeting(zombie, spy));
        assertTrue(spy.hurt(spy.damageSources().mobAttack(zombie), 0.5f));
    }

    @Test
    void onlyASpyDampensVibrations() throws Exception {
        // The order is [spy, dwarf]: the spy player dampens vibrations and the dwarf does not.
        assertArrayEquals(new boolean[] {true, false}, (boolean[]) MixinScenarios.call("spySilence"));
    }
}
