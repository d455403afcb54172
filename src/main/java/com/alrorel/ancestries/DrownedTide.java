package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Drowned — "tide-walker".
 *
 * <p>Water is a gift: when on land, your breath drains over
 * {@code drownedLandGraceSeconds}. You refill from submersion.</p>
 */
public final class DrownedTide {

    private DrownedTide() {}

    /**
     * Entries exist only for Drowned players with powers active; a missing entry reads as a full
     * tank.
     */
    private static final Map<UUID, Double> landAir = new HashMap<>(); // fractional air while on land
    private static final Map<UUID, Long> dashUntil = new HashMap<>(); // game-time a combat dash ends

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(DrownedTide::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> forget(handler.player.getUUID()));
        // A death starts a new life with a full tank.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> { if (!alive) reset(newPlayer); });
    }

    private static boolean isDrowned(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "drowned".equals(o.id());
    }

    /**
     * Sea-viper accelerated dash: a burst of speed along the look vector, kept up
     * each tick while in water until {@code drownedDashTicks} pass or the player
     * runs into a wall.
     */
    public static void startDash(ServerPlayer player) {
        // Replaces any running dash, restarting its duration from this tick.
        dashUntil.put(player.getUUID(), player.level().getGameTime() + Ancestries.config().drownedDashTicks);
        shove(player);
        ServerLevel level = player.level();
        level.sendParticles(ParticleTypes.BUBBLE, player.getX(), player.getY() + 0.5, player.getZ(), 30,
                0.3, 0.3, 0.3, 0.1);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_SWIM,
                SoundSource.PLAYERS, 1.0f, 1.2f);
    }

    /** Shove along the look vector + a sync. Only called while on a dash. */
    private static void shove(ServerPlayer player) {
        player.setDeltaMovement(player.getLookAngle().scale(Ancestries.config().drownedDashSpeed));
        // Marks the velocity change to be sent to the client; otherwise the client keeps its own
        // motion.
        player.hurtMarked = true;
    }

    /** Snap a Drowned player back to a full, not-yet-draining water tank. */
    public static void reset(ServerPlayer player) {
        // With the entry gone, the next tick starts again from a full tank.
        landAir.remove(player.getUUID());
        dashUntil.remove(player.getUUID());
        player.setAirSupply(player.getMaxAirSupply());
    }

    public static void forget(UUID id) { landAir.remove(id); dashUntil.remove(id); }

    private static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            UUID id = p.getUUID();

            // A no-power zone is treated like a non-Drowned player. The full tank is restored only
            // when an entry existed, so vanilla air handling runs untouched afterwards.
            if (!isDrowned(p) || PowerHandler.isNoPowerZone(p)) {
                // Not a Drowned (or race powers are off-limits here): hand the player
                // back a full tank once, then leave their air alone.
                if (landAir.remove(id) != null) p.setAirSupply(p.getMaxAirSupply());
                continue;
            }

            int max = p.getMaxAirSupply();

            boolean canBreathe = p.isCreative() || p.isSpectator()
                    || (Ancestries.config().drownedBreatheInAnyWater ? p.isInWater() : p.isUnderWater());
            // Air is kept as a double because the per-tick change is fractional: with max 300 and
            // a 30 s grace, drain is 0.5 per tick, which would round away as an int.
            double air = landAir.getOrDefault(id, (double) max);

            if (canBreathe) {
                // At home in the water: regain from a full depletion in drownedWaterRefillSeconds.
                air = Math.min(max, air + max / (Ancestries.config().drownedWaterRefillSeconds * 20.0));
            } else {
                // Out of water: drain over drownedLandGraceSeconds instead of vanilla's 15s.
                air -= max / (Ancestries.config().drownedLandGraceSeconds * 20.0);
                if (air <= 0) {
                    // Tank empty: suffocate, one normal drowning tick per second.
                    air = 0;
                    // Damage only lands on ticks where tickCount is a multiple of 20, so at most
                    // once per 20 ticks while empty.
                    if (p.tickCount % 20 == 0) p.hurt(p.damageSources().drown(), Ancestries.config().drownedDrownDamage);
                }
            }
            landAir.put(id, air);
            p.setAirSupply((int) Math.round(air));

            // The 60-tick effect is renewed every submerged tick, so it never lapses underwater
            // and ends up to 3 s after surfacing.
            if (p.isUnderWater()) p.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 60, 0, true, false, true));
        }

        // Re-apply the sea-viper dash speed. Only keep entries whose player still exists,
        // is in water, hasn't hit a wall and whose dash hasn't run out.
        Iterator<Map.Entry<UUID, Long>> it = dashUntil.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            var p = server.getPlayerList().getPlayer(e.getKey());
            // An entry is dropped the first tick any condition fails, so a dash never resumes
            // after leaving water or touching a wall.
            if (p != null && now < e.getValue() && p.isInWater() && !p.horizontalCollision) {
                shove(p);
            } else {
                it.remove();
            }
        }
    }
}
