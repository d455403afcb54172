package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.phys.Vec3;

/**
 * Passive traits of the {@code wither} origin.
 *
 * <p><b>Sunlight.</b> In a dimension with skylight, in daylight under open sky
 * (not in rain or water), a withered player smoulders: every second it takes
 * the configured fire damage, with smoke and the burn cue. Cover overhead is
 * safe. Wither damage itself — and the wither effect — stop landing on them.
 *
 * <p><b>Double jump.</b> Airborne withered players with charges gain
 * {@code mayfly}; toggling flight with the jump key launches them upward and
 * spends one charge. Charges are granted up to a configured cap.
 */
public final class WitherAura {

    private WitherAura() {}

    /** uuid → double-jump charges remaining. */
    private static final Map<UUID, Integer> charges = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(WitherAura::tick);

        // Keyed on charges like tick, so flight granted elsewhere survives a logout.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (charges.containsKey(handler.player.getUUID())) end(handler.player);
        });

        // Immune to wither damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(entity instanceof ServerPlayer p) || !isWither(p)
                        || !(source.is(DamageTypes.WITHER) || source.is(DamageTypes.WITHER_SKULL)));
    }

    private static boolean isWither(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "wither".equals(o.id());
    }

    /** Charges remaining. */
    public static int jumpCharges(ServerPlayer player) {
        return charges.getOrDefault(player.getUUID(), 0);
    }

    /** Adds the configured number of charges, capped. Returns the new total. */
    public static int grantJumps(ServerPlayer player) {
        int max = Ancestries.config().witherDoubleJumpMax;
        // For example, with a cap of 3, a grant of 2 and 2 charges held, the total becomes 3.
        int next = Math.min(max, jumpCharges(player) + Ancestries.config().witherDoubleJumpGrant);
        charges.put(player.getUUID(), next);
        return next;
    }

    /** Forget all charges and strip the aura flight (origin lost, no-power zone, logout). */
    public static void end(ServerPlayer player) {
        charges.remove(player.getUUID());
        // Creative and spectator flight is never touched.
        if (!player.isCreative() && !player.isSpectator()) {
            Abilities ab = player.getAbilities();
            if (ab.mayfly || ab.flying) {
                ab.mayfly = false;
                ab.flying = false;
                player.onUpdateAbilities();
            }
        }
    }

    /* ---- per-tick upkeep ---- */

    private static void tick(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!isWither(p) || PowerHandler.isNoPowerZone(p)) {
                // Keyed on charges, so a player who never held charges keeps any flight granted
                // elsewhere. A player whose charges dropped to 0 still has an entry and is cleaned
                // up.
                if (charges.containsKey(p.getUUID())) end(p);
                continue;
            }

            // Clear any wither effect that landed anyway.
            if (p.hasEffect(MobEffects.WITHER)) {
                p.removeEffect(MobEffects.WITHER);
            }

            sunlightBurn(p);
            doubleJump(p);
        }
    }

    /** Sunlight burns the withered — shade is safety. */
    private static void sunlightBurn(ServerPlayer p) {
        // tickCount throttles the burn to once every 20 ticks, about once a second per player.
        if (p.isCreative() || p.isSpectator() || p.tickCount % 20 != 0) return;
        if (!p.level().dimensionType().hasSkyLight() || !p.level().isBrightOutside()) return;
        if (p.isInWaterOrRain()) return; // rain/water douse the flame
        // Checks the block above the feet, so any cover at head height blocks the sun.
        if (!p.level().canSeeSky(p.blockPosition().above())) return; // shaded

        ServerLevel level = p.level();
        level.sendParticles(ParticleTypes.SMOKE, p.getX(), p.getY() + 1, p.getZ(),
                6, 0.25, 0.5, 0.25, 0.01);
        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.GENERIC_BURN,
                SoundSource.PLAYERS, 0.5f, 1.0f);
        p.hurt(p.damageSources().onFire(), Ancestries.config().witherSunDamage);
    }

    /** Airborne + charged + jump key = straight upward launch. */
    private static void doubleJump(ServerPlayer p) {
        if (p.isCreative() || p.isSpectator()) return;
        Abilities ab = p.getAbilities();
        int ch = jumpCharges(p);
        // Swimming, climbing and elytra gliding do not count as airborne, so no launch triggers
        // there.
        boolean airborne = !p.onGround() && !p.isInWater()
                && !p.onClimbable() && !p.isFallFlying();

        if (ch > 0 && airborne) {
            // With mayfly set, pressing jump in the air makes flying true. That toggle is treated
            // as the double-jump trigger.
            if (ab.flying) {
                // Jump key toggled flight with aura flight enabled: launch + spend.
                ab.flying = false;
                Vec3 v = p.getDeltaMovement();
                p.setDeltaMovement(v.x, Ancestries.config().witherDoubleJumpPower, v.z);
                // Marks the player so the new upward velocity is sent to the client.
                p.hurtMarked = true;

                int left = ch - 1;
                charges.put(p.getUUID(), left);
                // After the last charge, mayfly is withdrawn so a further toggle cannot launch
                // again.
                if (left <= 0) ab.mayfly = false;
                p.onUpdateAbilities();

                ServerLevel level = p.level();
                level.sendParticles(ParticleTypes.SMOKE, p.getX(), p.getY(), p.getZ(),
                        12, 0.3, 0.05, 0.3, 0.02);
                level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.WITHER_SHOOT,
                        SoundSource.PLAYERS, 0.4f, 1.6f);
                p.sendSystemMessage(Component.literal("Double jump  (" + left + " left)")
                        .withStyle(ChatFormatting.DARK_GRAY), true);
            } else if (!ab.mayfly) {
                ab.mayfly = true; // lets the jump key toggle flight, which triggers the launch
                p.onUpdateAbilities();
            }
        } else if (ab.mayfly || ab.flying) {
            // Landed, grounded, or uncharged: aura flight has no business persisting.
            ab.mayfly = false;
            ab.flying = false;
            p.onUpdateAbilities();
        }
    }
}
