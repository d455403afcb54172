/*
 * Runs the creeper-origin abilities on the server through Fabric events: register hooks a tick
 * handler, a melee-attack callback, disconnect cleanup and a damage filter. Two static maps keyed
 * by player UUID hold game-tick deadlines, fuseEnds for pending detonations and chargedUntil for
 * the lightning charge. isCharged reads the charge, and the bite, the detonation and the wave each
 * scale their numbers by it. startFuse only records a deadline that the tick handler later turns
 * into detonate, while demolitionWave acts at once. Both blast paths hand their positions to
 * breakBlocks, which skips blocks above an explosion-resistance cap.
 */
package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Creeper origin: explosion immunity, a lightning charge that empowers every
 * blast, Volatile Bite on melee hits, the self-detonation fuse, Demolition
 * Wave, and weakness when cats or ocelots are near.
 */
public final class CreeperBlast {
        /**
         * The constructor is private and every member is static, so the class is never
         * instantiated and all state lives in the two shared maps.
         */
        private CreeperBlast() {
        }

        /** game tick at which each player's fuse goes off. */
        private static final Map<UUID, Long> fuseEnds = new HashMap<>();
        /** tick until which each player is charged (absent = not charged). */
        private static final Map<UUID, Long> chargedUntil = new HashMap<>();

        /**
         * Each call adds a full set of listeners, so registering more than once would run every
         * hook, and every effect, once per registration.
         */
        public static void register() {
                ServerTickEvents.END_SERVER_TICK.register(CreeperBlast::tick);
                AttackEntityCallback.EVENT.register(CreeperBlast::onAttack);

                // Clearing both entries on disconnect keeps the maps from holding players who are
                // gone; the tick loop separately drops fuses whose player cannot be found.
                ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
                        fuseEnds.remove(handler.player.getUUID());
                        chargedUntil.remove(handler.player.getUUID());
                });

                // Creepers take no explosion damage; a lightning strike
                // charges them.
                ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
                        // Returning true lets the damage through, so players without the creeper
                        // origin are never affected by this filter.
                        if (!(entity instanceof ServerPlayer p) || !isCreeper(p))
                                return true;
                        // The bite, the detonation and the wave all build explosion damage
                        // sources, so a creeper player takes no damage from its own blasts or from
                        // another creeper's.
                        if (source.is(DamageTypeTags.IS_EXPLOSION))
                                return false;
                        // Lightning damage is still applied (the lambda falls through to return
                        // true) but also sets the charge. With creeperChargedSeconds = 30 the
                        // deadline is now + 600 ticks; a second strike replaces the deadline from
                        // the new time rather than adding to it.
                        if (source.is(DamageTypes.LIGHTNING_BOLT)) {
                                chargedUntil.put(p.getUUID(), p.level().getGameTime()
                                                + Ancestries.config().creeperChargedSeconds * 20L);
                                p.sendSystemMessage(Component
                                                .literal("CHARGED for "
                                                                + Ancestries.config().creeperChargedSeconds
                                                                + "s - every blast is empowered!")
                                                .withStyle(ChatFormatting.AQUA), false);
                                p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                                                SoundEvents.CREEPER_PRIMED, SoundSource.PLAYERS, 1.5f, 0.6f);
                        }
                        return true;
                });
        }

        /**
         * A player with no origin, or with any origin id other than "creeper", counts as not a
         * creeper.
         */
        private static boolean isCreeper(ServerPlayer player) {
                Origin o = OriginManager.get(player);
                return o != null && "creeper".equals(o.id());
        }

        /**
         * Whether the player is currently charged by lightning.
         */
        public static boolean isCharged(ServerPlayer player) {
                // The deadline is exclusive. An expired entry can linger until the tick handler
                // removes it, so the time is compared here rather than relying on the entry's
                // presence.
                Long until = chargedUntil.get(player.getUUID());
                return until != null && player.level().getGameTime() < until;
        }

        // --- Volatile Bite ---

        private static InteractionResult onAttack(Player player, Level world, InteractionHand hand, Entity entity,
                        EntityHitResult hitResult) {
                // Every path returns PASS, so the vanilla attack always goes ahead; the burst only
                // adds to it. Client-side and off-hand attacks are ignored.
                if (world.isClientSide() || hand != InteractionHand.MAIN_HAND)
                        return InteractionResult.PASS;
                if (!(player instanceof ServerPlayer p) || !(entity instanceof LivingEntity target)
                                || !isCreeper(p))
                        return InteractionResult.PASS;
                Ancestries.Config c = Ancestries.config();
                boolean charged = isCharged(p);
                // For example, a base chance of 0.2 with a charged multiplier of 1.5 gives 0.3.
                // nextDouble returns values in [0, 1), so a chance of 1 or more always fires and 0
                // or less never does.
                double chance = c.creeperBurstChance * (charged ? c.creeperBurstChargedChanceMult : 1.0);
                if (p.getRandom().nextDouble() >= chance)
                        return InteractionResult.PASS;
                // The charge multiplier scales the direct and splash damage but not the splash
                // radius or the heal.
                float mult = charged ? (float) c.creeperChargedMultiplier : 1.0f;
                float dmg = c.creeperBurstDamage * mult;
                float splash = c.creeperBurstSplashDamage * mult;
                double radius = c.creeperBurstSplashRadius;
                float heal = c.creeperBurstHeal;
                MinecraftServer server = p.level().getServer();
                if (server == null)
                        return InteractionResult.PASS;
                // Every value is captured before the task is queued. Because the task may run
                // after the attack has resolved, it first rechecks that the target is still alive.
                server.execute(() -> {
                        if (!target.isAlive())
                                return;
                        ServerLevel level = p.level();
                        // clear the invulnerability frames so the burst lands
                        // on top of the hit that just happened
                        DamageSource src = level.damageSources().explosion(p, p);
                        target.invulnerableTime = 0;
                        target.hurt(src, dmg);
                        // The splash box is the target's bounding box grown by radius on every
                        // side, so it is a cube, not a sphere. The attacker and the target are
                        // excluded, so the target is not hit a second time.
                        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                                        target.getBoundingBox().inflate(radius),
                                        x -> x != p && x != target && x.isAlive())) {
                                e.invulnerableTime = 0;
                                e.hurt(src, splash);
                        }
                        // The heal is applied whenever the burst runs, whether or not the damage
                        // landed.
                        p.heal(heal);
                        level.sendParticles(ParticleTypes.EXPLOSION, target.getX(),
                                        target.getY() + target.getBbHeight() * 0.5, target.getZ(), 1, 0, 0, 0, 0);
                        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                                        SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 1.0f, 1.6f);
                        p.sendSystemMessage(Component.literal("Volatile bite!").withStyle(ChatFormatting.GREEN),
                                        true);
                });
                return InteractionResult.PASS;
        }

        // --- Self-detonation ---

        /**
         * Start the self-detonation fuse; the blast goes off after the
         * configured number of ticks.
         */
        public static void startFuse(ServerPlayer player) {
                // Calling again overwrites the deadline and restarts the fuse. With the game time
                // at 1000 and creeperExplodeFuseTicks = 30, the first tick whose time is 1030 or
                // later detonates.
                fuseEnds.put(player.getUUID(),
                                player.level().getGameTime() + Ancestries.config().creeperExplodeFuseTicks);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.CREEPER_PRIMED, SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        /**
         * The detonation: damages and knocks back living entities around the
         * player, scaled by distance, hurts the player by the configured
         * amount, and breaks blocks when the config allows it.
         */
        private static void detonate(ServerPlayer player) {
                ServerLevel level = player.level();
                Ancestries.Config c = Ancestries.config();
                // The charge is read when the blast goes off, not when the fuse was started, so a
                // charge that expires during the fuse gives an uncharged blast.
                boolean chargedBlast = isCharged(player);
                double mult = chargedBlast ? c.creeperChargedMultiplier : 1.0;
                // For example, a radius of 4 and a damage of 10 with a multiplier of 2 become a
                // radius of 8 and a base damage of 20.
                double radius = c.creeperExplodeRadius * mult;
                float baseDamage = (float) (c.creeperExplodeDamage * mult);
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                                player.getBoundingBox().inflate(radius), x -> x != player && x.isAlive())) {
                        double dist = Math.sqrt(e.distanceToSqr(player));
                        // The falloff is linear. At distance 2 with radius 8 the factor is 0.75,
                        // giving 15 of 20 damage. Entities in the corners of the cubic search box
                        // are at or beyond the radius, get a factor of 0 and are skipped.
                        double factor = Math.max(0.0, 1.0 - dist / radius);
                        if (factor <= 0.0)
                                continue;
                        float dmg = (float) (baseDamage * factor);
                        if (dmg > 0)
                                e.hurt(level.damageSources().explosion(player, player), dmg);
                        Vec3 away = e.position().subtract(player.position());
                        // An entity at the player's exact position would make normalize() act on a
                        // zero vector, so it is pushed straight up instead.
                        if (away.lengthSqr() < 1.0e-4)
                                away = new Vec3(0, 1, 0);
                        away = away.normalize().scale(c.creeperExplodeKnockback * mult * factor);
                        // The vertical push is the scaled value plus 0.3, but never less than
                        // 0.35, so every hit entity is lifted at least a little.
                        e.setDeltaMovement(e.getDeltaMovement().add(away.x, Math.max(0.35, away.y + 0.3), away.z));
                        // Setting hurtMarked makes the server send the new velocity to the client,
                        // so the knockback is seen.
                        e.hurtMarked = true;
                }
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, player.getX(), player.getY() + 0.5,
                                player.getZ(), 1, 0, 0, 0, 0);
                if (chargedBlast) {
                        level.sendParticles(
                                        ColorParticleOption.create(ParticleTypes.FLASH, 0xFFFFFF),
                                        player.getX(), player.getY() + 0.5, player.getZ(), 1, 0, 0, 0, 0);
                }
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.GENERIC_EXPLODE,
                                SoundSource.PLAYERS, 4.0f, 1.0f);
                // The self-damage uses a generic source rather than an explosion source, so the
                // creeper's explosion immunity does not cancel it.
                if (c.creeperSelfDetonateSelfDamage > 0.0f)
                        player.hurt(player.damageSources().generic(), c.creeperSelfDetonateSelfDamage);
                // block breaking only when configured, limited by explosion
                // resistance
                if (c.creeperExplodeBreaksBlocks) {
                        Set<BlockPos> sphere = new HashSet<>();
                        // For example, a radius of 4.5 gives r = 5, so 11 × 11 × 11 = 1331 offsets
                        // are scanned and only those within 4.5 blocks of the player's block are
                        // kept.
                        int r = (int) Math.ceil(radius);
                        BlockPos centre = player.blockPosition();
                        for (int dx = -r; dx <= r; dx++)
                                for (int dy = -r; dy <= r; dy++)
                                        for (int dz = -r; dz <= r; dz++)
                                                if (Math.sqrt(dx * dx + dy * dy + dz * dz) <= radius)
                                                        sphere.add(centre.offset(dx, dy, dz));
                        // The detonation always uses the uncharged wave resistance cap, even when
                        // the blast is charged; only the wave switches to the charged cap.
                        breakBlocks(level, sphere, c.creeperWaveResistanceCap, player);
                }
        }

        // --- Demolition Wave ---

        /**
         * Demolition Wave: breaks a 3x3 tunnel along the look direction,
         * stopping at the first centre block beyond the resistance cap, and
         * damages and pushes the entities along it. Charged, it reaches
         * further, breaks harder blocks and hits harder.
         */
        public static void demolitionWave(ServerPlayer player) {
                ServerLevel level = player.level();
                Ancestries.Config c = Ancestries.config();
                boolean chargedWave = isCharged(player);
                // For example, a length of 8 with a charged multiplier of 1.5 rounds to 12 steps.
                int length = chargedWave
                                ? (int) Math.round(c.creeperWaveLength * c.creeperChargedWaveLengthMult)
                                : c.creeperWaveLength;
                double cap = chargedWave ? c.creeperChargedWaveResistanceCap
                                : c.creeperWaveResistanceCap;
                Vec3 eye = player.getEyePosition();
                Vec3 dir = player.getLookAngle().normalize();
                // Crossing the look direction with a nearly parallel vector would give a near-zero
                // vector, so when looking almost straight up or down the x axis is used as the
                // reference.
                Vec3 ref = Math.abs(dir.y) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
                // right and up are perpendicular to dir and to each other; they span the 3×3
                // cross-section laid out at each step.
                Vec3 right = dir.cross(ref).normalize();
                Vec3 up = right.cross(dir).normalize();
                // The LinkedHashSet removes positions shared by neighbouring steps and keeps them
                // in tunnel order. The entity set means an entity caught in several slices is hit
                // only once.
                Set<BlockPos> toBreak = new LinkedHashSet<>();
                Set<LivingEntity> toHit = new HashSet<>();
                for (int d = 1; d <= length; d++) {
                        Vec3 centre = eye.add(dir.scale(d));
                        for (int u = -1; u <= 1; u++)
                                for (int side = -1; side <= 1; side++)
                                        toBreak.add(BlockPos.containing(centre.add(right.scale(side))
                                                        .add(up.scale(u))));
                        // The hit box is a 3×3×3 cube around each step's centre, so it covers the
                        // tunnel's cross-section whatever the look direction.
                        AABB slice = new AABB(centre.x - 1.5, centre.y - 1.5, centre.z - 1.5,
                                        centre.x + 1.5, centre.y + 1.5, centre.z + 1.5);
                        toHit.addAll(level.getEntitiesOfClass(LivingEntity.class, slice,
                                        x -> x != player && x.isAlive()));
                        level.sendParticles(chargedWave ? ParticleTypes.SOUL_FIRE_FLAME
                                        : ParticleTypes.EXPLOSION,
                                        centre.x, centre.y, centre.z, 2, 0.4, 0.4, 0.4, 0);
                        // The stop check runs after the step's blocks and entities are collected,
                        // so the blocking step is still included; breakBlocks then skips the
                        // resistant block itself.
                        BlockState centreState = level.getBlockState(BlockPos.containing(centre));
                        if (!centreState.isAir()
                                        && centreState.getBlock().getExplosionResistance() > cap)
                                break;
                }
                // Blocks are broken only after the whole path is traced, so the stop test reads
                // the world as it stood before this wave.
                breakBlocks(level, toBreak, cap, player);
                for (LivingEntity e : toHit) {
                        e.hurt(level.damageSources().explosion(player, player),
                                        chargedWave ? (float) (c.creeperWaveDamage * c.creeperChargedMultiplier)
                                                        : c.creeperWaveDamage);
                        // The push follows the horizontal look direction with a fixed strength and
                        // lift; unlike the damage, it is not scaled by the charge.
                        e.setDeltaMovement(e.getDeltaMovement().add(dir.x * 0.6, 0.2, dir.z * 0.6));
                        e.hurtMarked = true;
                }
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 3.0f,
                                chargedWave ? 0.9f : 1.3f);
        }

        /**
         * Remove the blocks under a resistance cap, skipping air and
         * unbreakable blocks.
         */
        private static void breakBlocks(ServerLevel level, Set<BlockPos> positions,
                        double resistanceCap, ServerPlayer breaker) {
                for (BlockPos bp : positions) {
                        BlockState st = level.getBlockState(bp);
                        // A negative destroy speed is how the game marks unbreakable blocks such
                        // as bedrock, so these are skipped even when their resistance falls under
                        // the cap.
                        if (st.isAir()
                                        || st.getBlock().getExplosionResistance() > resistanceCap
                                        || st.getDestroySpeed(level, bp) < 0)
                                continue;
                        // Passing true drops the block's items, and the player is passed as the
                        // entity that broke it.
                        level.destroyBlock(bp, true, breaker);
                }
        }

        // --- Server tick ---

        private static void tick(MinecraftServer server) {
                // The overworld's game time is the single clock compared with every fuse and
                // charge deadline.
                long now = server.overworld().getGameTime();

                // run pending fuses; drop those of players who left or are no
                // longer creepers
                if (!fuseEnds.isEmpty()) {
                        // An explicit iterator is used so that entries can be removed safely in
                        // the middle of the loop.
                        var it = fuseEnds.entrySet().iterator();
                        while (it.hasNext()) {
                                var e = it.next();
                                ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
                                // A fuse whose player has left or is no longer a creeper is
                                // dropped without detonating.
                                if (p == null || !isCreeper(p)) {
                                        it.remove();
                                } else if (now >= e.getValue()) {
                                        // The entry is removed before detonate runs, so the blast
                                        // happens only once.
                                        it.remove();
                                        detonate(p);
                                } else {
                                        // smoke while the fuse burns
                                        p.level().sendParticles(ParticleTypes.SMOKE, p.getX(), p.getY() + 1.0,
                                                        p.getZ(), 3, 0.2, 0.3, 0.2, 0.01);
                                }
                        }
                }

                // expire charges
                chargedUntil.entrySet().removeIf(e -> now >= e.getValue());

                // Every online player is checked each tick, so a player who loses the creeper
                // origin also loses any charge at once.
                for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        if (!isCreeper(p)) {
                                chargedUntil.remove(p.getUUID());
                                continue;
                        }
                        // cats and ocelots nearby weaken the creeper
                        if (p.tickCount % 20 == 0 && scaredByCat(p))
                                p.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0, true, false, true));
                        // soul flames and sparks every fourth tick while charged
                        if (p.tickCount % 4 == 0 && isCharged(p)) {
                                ServerLevel level = p.level();
                                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, p.getX(), p.getY() + 1.0,
                                                p.getZ(), 2, 0.35, 0.6, 0.35, 0.0);
                                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.getX(), p.getY() + 1.0,
                                                p.getZ(), 3, 0.35, 0.6, 0.35, 0.0);
                        }
                }
        }

        /**
         * The search area is the player's bounding box grown by the configured radius, a cube. Any
         * one cat or ocelot in it is enough, and the player itself is excluded. The caller
         * reapplies a 60-tick weakness every 20 ticks, so it lingers up to three seconds after the
         * cat leaves.
         */
        private static boolean scaredByCat(ServerPlayer player) {
                AABB box = player.getBoundingBox().inflate(Ancestries.config().creeperCatFearRadius);
                return !player.level().getEntities(player, box,
                                e -> e.getType() == EntityTypes.CAT || e.getType() == EntityTypes.OCELOT).isEmpty();
        }
}
