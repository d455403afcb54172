package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * The spy's "Assassinate" — a precise strike with a risk.
 *
 * <p>Flow: once the spy has been out of combat for the configured lock time,
 * a strike can be primed. The next melee hit within the window:
 * <ul>
 *   <li>Cuts the target down to exactly <b>one heart</b>.</li>
 *   <li>Applies a Poison effect.</li>
 * </ul>
 * Taking any damage while primed blows the strike.
 *
 * <p>While vanished (invisibility granted by the active power), dealing damage
 * breaks the vanish and puts the power on cooldown.
 */
public final class SpyStrike {

    private SpyStrike() {}

    /** How much HP is left on a strike target after the kill shot. */
    private static final float ONE_HEART = 2.0f;

    /** Players mid-prime: uuid → server tick time the prime expires. */
    private static final Map<UUID, Long> primedUntil = new HashMap<>();

    /** Per-spy last-combat stamp: uuid → server tick of the last hit taken or dealt. */
    private static final Map<UUID, Long> lastCombat = new HashMap<>();

    /** Currently vanished spies — cleared when they deal damage, lose invisibility, or log out. */
    private static final Set<UUID> vanished = new HashSet<>();

    public static void register() {
        AttackEntityCallback.EVENT.register(SpyStrike::onAttack);
        ServerTickEvents.END_SERVER_TICK.register(SpyStrike::tick);

        // Clearing lastCombat means a spy who reconnects starts with the combat lock already
        // cleared.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            primedUntil.remove(handler.player.getUUID());
            lastCombat.remove(handler.player.getUUID());
            vanished.remove(handler.player.getUUID());
        });

        // Track combat when the spy takes damage; break vanish when a hidden spy deals damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer p && isSpy(p)) {
                // Any damage to a spy restarts the combat lock, even damage that another listener
                // later denies.
                lastCombat.put(p.getUUID(), p.level().getGameTime());
                if (primedUntil.remove(p.getUUID()) != null) {
                    p.sendSystemMessage(Component.literal("Your strike is blown.")
                            .withStyle(ChatFormatting.RED), true);
                }
            }
            Entity sourceEntity = source.getEntity();
            if (sourceEntity instanceof ServerPlayer attacker && isHidden(attacker)) {
                breakVanish(attacker);
            }
            // This listener only records combat and never cancels damage.
            return true;
        });
    }

    /* ---- vanish ---- */

    private static boolean isSpy(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "spy".equals(o.id());
    }

    /** True only while the spy is actively invisible AND marked as vanished. */
    public static boolean isHidden(ServerPlayer player) {
        // Invisibility from any other source does not count without the vanished mark.
        return isSpy(player) && vanished.contains(player.getUUID())
                && player.hasEffect(MobEffects.INVISIBILITY);
    }

    /** Called by the active power to mark this spy as vanished. */
    public static void markVanished(ServerPlayer player) {
        vanished.add(player.getUUID());
    }

    private static void breakVanish(ServerPlayer player) {
        vanished.remove(player.getUUID());
        player.removeEffect(MobEffects.INVISIBILITY);
        player.removeEffect(MobEffects.SPEED);
        // Blown vanish → the power is on cooldown for N seconds.
        PowerHandler.setCooldown(player, 0,
                Ancestries.config().spyVanishResetSeconds * 20L);
        player.sendSystemMessage(Component.literal("Vanish blown - "
                + Ancestries.config().spyVanishResetSeconds + "s")
                .withStyle(ChatFormatting.RED), true);
    }

    /* ---- prime + cooldown window ---- */

    public static boolean isPrimed(ServerPlayer player) {
        Long until = primedUntil.get(player.getUUID());
        // Inclusive bound: a prime is still live on its expiry tick. This matches the > test in
        // onAttack and tick.
        return until != null && player.level().getGameTime() <= until;
    }

    /** Returns true if the spy's combat lock has cleared. */
    public static boolean canPrime(ServerPlayer player) {
        // A spy with no recorded combat defaults to half of Long.MIN_VALUE, so subtracting it
        // gives a huge positive gap instead of overflowing. The full MIN_VALUE would wrap negative
        // and lock the spy out.
        long since = player.level().getGameTime() - lastCombat.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2);
        return since >= Ancestries.config().spyCombatLockSeconds * 20L;
    }

    /** Seconds the combat lock has left, or 0 if free. */
    public static long combatLockRemaining(ServerPlayer player) {
        long need = Ancestries.config().spyCombatLockSeconds * 20L;
        long since = player.level().getGameTime() - lastCombat.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2);
        // Rounds up so the display reaches 0 only when canPrime turns true. For example, a 10 s
        // lock is 200 ticks; 41 ticks since combat gives (159 + 19) / 20 = 8 seconds.
        return since >= need ? 0L : (need - since + 19L) / 20L;
    }

    /** Called by the power — primes a strike for the configured window. */
    public static void prime(ServerPlayer player) {
        // Overwrites any earlier expiry. canPrime is not checked here.
        primedUntil.put(player.getUUID(),
                player.level().getGameTime() + Ancestries.config().spyAssassinateWindowSeconds * 20L);
        player.sendSystemMessage(Component.literal("Assassinate primed - land the first hit.")
                .withStyle(ChatFormatting.YELLOW), true);
    }

    /* ---- strike execution ---- */

    private static InteractionResult onAttack(Player player, Level world, InteractionHand hand,
                                              Entity entity, EntityHitResult hit) {
        // Also fires client-side. All state here is server-only, and only main-hand swings count.
        if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer p) || !(entity instanceof LivingEntity target)) return InteractionResult.PASS;
        if (!isSpy(p)) return InteractionResult.PASS;

        // Any melee hit on a living entity counts as combat.
        lastCombat.put(p.getUUID(), p.level().getGameTime());

        Long until = primedUntil.get(p.getUUID());
        if (until == null || p.level().getGameTime() > until) return InteractionResult.PASS;
        // Removed before any damage is dealt, so a prime is spent by exactly one hit.
        primedUntil.remove(p.getUUID());

        // Drop to exactly one heart — 2 HP left via a direct player-attack hurt.
        float excess = target.getHealth() - ONE_HEART;
        if (excess > 0) {
            // The source is this spy, so the ALLOW_DAMAGE listener in register sees the spy as
            // attacker. A hidden spy's vanish breaks on the strike itself. Armour, Resistance and
            // i-frames lessen the hurt, so a hit that lands leaves the target at one heart.
            if (target.hurt(p.damageSources().playerAttack(p), excess) && target.getHealth() > ONE_HEART) {
                target.setHealth(ONE_HEART);
            }
        }
        target.addEffect(new MobEffectInstance(MobEffects.POISON,
                Ancestries.config().spyAssassinatePoisonSeconds * 20, 0, false, true, true));

        ServerLevel level = p.level();
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, target.getX(),
                target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                12, 0.3, 0.3, 0.3, 0.1);
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0f, 0.6f);
        p.sendSystemMessage(Component.literal("Assassinate!").withStyle(ChatFormatting.YELLOW), true);

        // FAIL cancels the vanilla attack, so the excess hurt above is the only damage the strike
        // deals.
        return InteractionResult.FAIL; // swallow the vanilla hit
    }

    /* ---- periodic upkeep ---- */

    /**
     * Drops expired primes and vanish marks of players who are offline or no
     * longer invisible. Run once per tick to keep the collections from growing.
     */
    private static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        if (!primedUntil.isEmpty()) {
            primedUntil.entrySet().removeIf(e -> now > e.getValue());
        }
        if (!vanished.isEmpty()) {
            // A vanish mark survives only while its player is online and still invisible.
            vanished.removeIf(id -> {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                return p == null || !p.hasEffect(MobEffects.INVISIBILITY);
            });
        }
    }
}
