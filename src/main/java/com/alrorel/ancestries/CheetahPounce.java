package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Cheetah pounce: a leap that opens a strike window, so the next hit on a
 * living target while falling deals bonus damage. The window closes on landing.
 */
public final class CheetahPounce {
    /**
     * Static-only holder; never instantiated.
     */
    private CheetahPounce() {}

    /** Open strike windows: players who pounced and haven't landed yet. The hit
     *  only pays while their current origin is still Cheetah. */
    private static final Set<UUID> armed = new HashSet<>();

    public static void register() {
        AttackEntityCallback.EVENT.register(CheetahPounce::onAttack);
        ServerTickEvents.END_SERVER_TICK.register(CheetahPounce::tick);
        // Clears the window at once on disconnect. tick would also drop it on the next tick, once
        // the player is gone.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> armed.remove(handler.player.getUUID()));
    }

    private static boolean isCheetah(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "cheetah".equals(o.id());
    }

    /** Grants the pounce leap and opens the strike window. */
    public static void arm(ServerPlayer player) {
        // Arming does not check the origin. tick drops a non-Cheetah from the set on its next
        // pass.
        armed.add(player.getUUID());
        Vec3 v = player.getDeltaMovement();
        // Only the vertical speed is replaced, so horizontal momentum carries through the leap.
        player.setDeltaMovement(v.x, Ancestries.config().cheetahPounceLeap, v.z);
        player.hurtMarked = true; // push the new velocity to the client
        player.level().sendParticles(ParticleTypes.CLOUD,
                player.getX(), player.getY(), player.getZ(), 12, 0.3, 0.05, 0.3, 0.02);
    }

    /** The strike: an armed Cheetah hitting a living target while falling earns the bonus.
     * The bonus is dealt in a later server task, after the swing's own hit. */
    private static InteractionResult onAttack(Player player, Level world, InteractionHand hand,
                                              Entity entity, EntityHitResult hit) {
        // Runs on the server only. Off-hand swings never consume the window.
        if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer p) || !(entity instanceof LivingEntity target)) {
            return InteractionResult.PASS;
        }
        // A player standing still has a small downward speed from gravity, just above -0.08 per
        // tick. The threshold sits below that, so a grounded hit does not count as falling.
        if (!armed.contains(p.getUUID()) || p.getDeltaMovement().y >= -0.080 // only pays while falling
        || !isCheetah(p)) return InteractionResult.PASS;
        // The window is consumed before the bonus is worked out: one bonus per pounce. It stays
        // consumed even if the bonus turns out to be zero.
        armed.remove(p.getUUID());
        // The swing's own hit would swallow extra damage dealt now through the
        // target's i-frames, so the bonus is queued on the server thread and dealt
        // afterwards as player-attack damage.

        double base = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // The swing already deals 1x base, so only the excess is added. E.g. base 4 and multiplier
        // 2.0 give a bonus of 4, 8 in total. A multiplier of 1.0 or less gives no bonus, but the
        // effects below still play.
        float bonus = (float) (base * (Ancestries.config().cheetahPounceMultiplier - 1.0));
        MinecraftServer server = p.level().getServer();
        if (server != null && bonus > 0.0F) {
            server.execute(() -> {
                // The swing itself may have killed the target before this task runs.
                if (target.isAlive()) {
                    target.invulnerableTime = 0; // clear the i-frames left by the swing
                    target.hurt(p.damageSources().playerAttack(p), bonus);
                }
            });
        }
        ServerLevel level = p.level();
        level.sendParticles(ParticleTypes.CRIT,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                24, 0.3, 0.3, 0.3, 0.5);
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1.0f, 1.0f);
        p.sendSystemMessage(Component.literal("Pounce hit!").withStyle(ChatFormatting.YELLOW), true);
        // PASS lets the normal attack go ahead. The bonus only adds to it.
        return InteractionResult.PASS;
    }

    /** Closes the strike windows of players who landed, went offline or are no longer Cheetah. */
    private static void tick(MinecraftServer server) {
        // Skips the player lookups on the usual tick with no open windows.
        if (armed.isEmpty()) return;
        armed.removeIf(id -> {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            return p == null || (p.onGround() && p.getDeltaMovement().y <= 0) || !isCheetah(p);
        });
    }
}
