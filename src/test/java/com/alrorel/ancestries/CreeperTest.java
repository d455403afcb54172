/*
 * Checks the creeper ancestry on the live test server that TestHost provides. Each test takes a
 * fresh "creeper" player and places mobs or blocks around it. It then drives powers with
 * TestHost.sneak and time with TestHost.tick, and checks health, effects, motion and blocks. Tests
 * that change a field of the shared Ancestries.config() object save the old value and restore it
 * in finally, because a leaked value would change later tests that read the same config.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Creeper: explosion immunity, lightning charge, Volatile Bite, cat fear, Self-Detonate, Demolition Wave. */
class CreeperTest {
    /**
     * Spawns at the player's block position, shifted by dx and dz on the same y level, so every
     * mob stands on the player's row at a known horizontal distance.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer p, int dx, int dz) {
        return type.spawn(p.level(), p.blockPosition().offset(dx, 0, dz), EntitySpawnReason.COMMAND);
    }

    /**
     * Explosion damage is ignored, but lightning still hurts and opens a charged window lasting
     * creeperChargedSeconds.
     */
    @Test
    void explosionsAreCancelledAndLightningChargesForTheConfiguredTime() {
        ServerPlayer p = TestHost.player("creeper");
        Ancestries.Config c = Ancestries.config();
        int seconds = c.creeperChargedSeconds;
        // With 2 seconds the window is 2 × 20 = 40 ticks, which the checks at 39 and 40 ticks
        // below pin down exactly.
        c.creeperChargedSeconds = 2;
        try {
            float hp = p.getHealth();
            // An explosion with no source entity or attacker; the unchanged health shows the hit
            // was cancelled.
            p.hurt(p.damageSources().explosion(null, null), 5);
            assertEquals(hp, p.getHealth());
            p.hurt(p.damageSources().lightningBolt(), 5);
            assertEquals(hp - 5, p.getHealth(), "lightning still hurts");
            assertTrue(CreeperBlast.isCharged(p) && TestHost.told(p, "CHARGED for 2s"));
            // After 39 ticks the charge still holds, and the 40th tick ends it, so the window is
            // neither shorter nor longer than the configured time.
            TestHost.tick(39);
            assertTrue(CreeperBlast.isCharged(p));
            TestHost.tick(1);
            assertFalse(CreeperBlast.isCharged(p));
        } finally {
            c.creeperChargedSeconds = seconds;
        }
    }

    /**
     * One hit on the target triggers the burst, splashes mobs within the radius and heals the
     * creeper.
     */
    @Test
    void volatileBiteBurstsTheTargetSplashesNeighboursAndHeals() {
        ServerPlayer p = TestHost.player("creeper");
        Ancestries.Config c = Ancestries.config();
        double chance = c.creeperBurstChance;
        // A chance of 1.0 makes the burst certain, so the test always takes the same path.
        c.creeperBurstChance = 1.0;
        try {
            // Starting at 10 of 20 health leaves room for the heal to show instead of being capped
            // at full.
            p.setHealth(10);
            Zombie target = spawn(EntityTypes.ZOMBIE, p, 2, 0);
            Zombie near = spawn(EntityTypes.ZOMBIE, p, 3, 0);
            Zombie far = spawn(EntityTypes.ZOMBIE, p, 5, 0); // beyond the splash radius
            p.connection.handleAttack(target);
            TestHost.tick(1); // the burst runs as a server task after the hit
            // The 1 is the bare-hand melee hit; for example a burst damage of 4 would leave the
            // target at 20 - 1 - 4 = 15.
            assertEquals(20 - 1 - c.creeperBurstDamage, target.getHealth(), "melee hit plus burst");
            // The neighbour at 3 blocks was not struck in melee, so it loses only the splash
            // damage.
            assertEquals(20 - c.creeperBurstSplashDamage, near.getHealth());
            assertEquals(20, far.getHealth());
            assertEquals(10 + c.creeperBurstHeal, p.getHealth());
        } finally {
            c.creeperBurstChance = chance;
        }
    }

    @Test
    void catOrOcelotNearbyGivesWeakness() {
        // A fresh player for each type, so Weakness left over from the cat round can't make the
        // ocelot round pass.
        for (EntityType<?> type : List.of(EntityTypes.CAT, EntityTypes.OCELOT)) {
            ServerPlayer p = TestHost.player("creeper");
            Entity cat = spawn(type, p, 12, 0); // outside creeperCatFearRadius
            TestHost.tick(20);
            assertFalse(p.hasEffect(MobEffects.WEAKNESS));
            // Moving the animal to 3 blocks away puts it inside the fear radius, and the next 20
            // ticks must apply Weakness.
            cat.setPos(p.getX() + 3, p.getY(), p.getZ());
            TestHost.tick(20);
            assertTrue(p.hasEffect(MobEffects.WEAKNESS), type.toString());
        }
    }

    /**
     * Runs the blast twice, once with block breaking off and once on. Each time it checks the
     * falloff by distance, the knockback, the self damage and the stone block.
     */
    @Test
    void selfDetonateHurtsByDistancePushesAwayAndBreaksBlocksOnlyWhenConfigured() {
        TestHost.level(); // the server start loads the config first
        Ancestries.Config c = Ancestries.config();
        boolean saved = c.creeperExplodeBreaksBlocks;
        try {
            for (boolean breaks : new boolean[] {false, true}) {
                c.creeperExplodeBreaksBlocks = breaks;
                ServerPlayer p = TestHost.player("creeper");
                BlockPos stone = p.blockPosition().offset(0, 0, -2);
                // Flag 3 is the usual vanilla combination that updates neighbours and sends the
                // change to clients.
                p.level().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
                Zombie one = spawn(EntityTypes.ZOMBIE, p, 1, 0);
                Zombie two = spawn(EntityTypes.ZOMBIE, p, 2, 0);
                Zombie corner = spawn(EntityTypes.ZOMBIE, p, 3, 3); // in the box, past the radius
                float hp = p.getHealth();
                // Two taps only light the fuse; no damage may land until creeperExplodeFuseTicks
                // more ticks have passed.
                TestHost.sneak(p, 2);
                assertEquals(20, one.getHealth(), "the fuse is still burning");
                TestHost.tick(c.creeperExplodeFuseTicks);
                // Expected fractions are 0.75 at one block and 0.5 at two, which fit a falloff of
                // 1 - d/4. The corner zombie, at about 4.24 blocks, falls past that.
                assertEquals(20 - c.creeperExplodeDamage * 0.75f, one.getHealth(), 1e-4);
                assertEquals(20 - c.creeperExplodeDamage * 0.5f, two.getHealth(), 1e-4);
                assertEquals(20, corner.getHealth());
                // The nearer zombie must be pushed harder along +x, and both are pushed away from
                // the player.
                assertTrue(one.getDeltaMovement().x > two.getDeltaMovement().x && two.getDeltaMovement().x > 0);
                // Hit mobs get an upward lift of at least 0.35, while the corner zombie outside
                // the radius gets no vertical motion at all.
                assertTrue(one.getDeltaMovement().y >= 0.35 && corner.getDeltaMovement().y == 0);
                assertEquals(hp - c.creeperSelfDetonateSelfDamage, p.getHealth());
                // The stone two blocks behind becomes air only in the round where
                // creeperExplodeBreaksBlocks is true.
                assertEquals(breaks, p.level().getBlockState(stone).isAir());
            }
        } finally {
            c.creeperExplodeBreaksBlocks = saved;
        }
    }

    /**
     * Runs once through open stone and once with obsidian at distance 5. It checks how far the
     * tunnel reaches, its 3x3 cross-section and damage to mobs only in its path.
     */
    @Test
    void demolitionWaveBreaksTunnelToItsLengthStopsAtObsidianAndHurts() {
        for (boolean wall : new boolean[] {false, true}) {
            ServerPlayer p = TestHost.player("creeper");
            p.setYRot(-90); // look along +x; the eye row is y + 1
            ServerLevel l = p.level();
            BlockPos o = p.blockPosition();
            // Lays a row of stone at distances 1 to 9 on the eye row, so both the tunnel's length
            // and its stopping point show.
            for (int d = 1; d <= 9; d++)
                l.setBlock(o.offset(d, 1, 0), (wall && d == 5 ? Blocks.OBSIDIAN : Blocks.STONE).defaultBlockState(), 3);
            l.setBlock(o.offset(4, 0, -1), Blocks.STONE.defaultBlockState(), 3); // a corner of the 3x3
            // One zombie stands in the tunnel's path at x+3; the other stands 3 blocks to the
            // side, outside the 3x3 cut.
            Zombie in = spawn(EntityTypes.ZOMBIE, p, 3, 0), beside = spawn(EntityTypes.ZOMBIE, p, 3, 3);
            TestHost.sneak(p, 3);
            // Without a wall, blocks 1 to 8 are cleared and block 9 stays. With obsidian at 5,
            // only 1 to 4 clear, so the obsidian and everything past it survive.
            for (int d = 1; d <= 9; d++)
                assertEquals(d <= (wall ? 4 : 8), l.getBlockState(o.offset(d, 1, 0)).isAir(), "d=" + d);
            // The block one lower and one to the side at distance 4 also clears, which shows the
            // wave cuts a 3x3 cross-section and not a single row.
            assertTrue(l.getBlockState(o.offset(4, 0, -1)).isAir());
            assertEquals(20 - Ancestries.config().creeperWaveDamage, in.getHealth());
            // The zombie in the path is pushed along the wave's +x direction as well as hurt.
            assertTrue(in.getDeltaMovement().x > 0);
            assertEquals(20, beside.getHealth());
        }
    }
}
