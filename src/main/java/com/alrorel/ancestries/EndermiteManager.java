package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Endermite;

/**
 * Warp Kin — the Enderman's summoning power.
 *
 * <p>The Enderman casts and three tagged endermites spawn beside them, each with
 * double health and attack damage. Each kin:</p>
 * <ul>
 *   <li><b>Tracks aggro:</b> when the Enderman damages or is damaged by a mob, that
 *       mob becomes the kin's target for {@link #AGGRO_TICKS} ticks.</li>
 *   <li><b>Avoids friendly fire:</b> targets on the owner or on other kin are cleared
 *       every tick, and {@link ServerLivingEntityEvents#ALLOW_DAMAGE} cancels damage
 *       from kin to their owner or to kin of the same owner.</li>
 *   <li><b>Is leashed:</b> kin that stray beyond {@link #LEASH} teleport back to the owner.</li>
 *   <li><b>Expires:</b> after {@link #LIFETIME_TICKS}, or when the owner is no longer an
 *       Enderman, the kin vanishes; all kin go when the owner disconnects.</li>
 * </ul>
 */
public final class EndermiteManager {

    private EndermiteManager() {}

    /** Tag on a summoned kin so combat checks recognise it. */
    private static final String KIN_TAG = "ancestries_kin";

    /** A kin lives at most this long, then poofs. */
    private static final int LIFETIME_TICKS = 20 * 60;
    /** Re-summon cooldown, counted from the cast that fills a batch. */
    private static final int CAST_COOLDOWN_TICKS = 20 * 120;
    /** Summons per batch before it locks until the Enderman's kin are gone. */
    private static final int MAX_BATCH_CASTS = 3;
    /** Ticks the kin stay committed to a target after the owner damaged or was damaged by it. */
    private static final int AGGRO_TICKS = 12 * 20;
    /** Max distance between a kin and a target for the target to be engaged. */
    private static final double ENGAGE_RANGE = 32.0;
    /** Leash from the bound Enderman; beyond it the kin teleports back. */
    private static final double LEASH = 22.0;

    /**
     * Keyed by the endermite's UUID; owner is the summoning player's UUID, dieAt an absolute game
     * time.
     */
    private static final class Kin {
        final UUID owner; final long dieAt;
        Kin(UUID owner, long dieAt) {
            this.owner = owner; this.dieAt = dieAt;
        }
    }

    /**
     * castsThisBatch resets only in tick, once the owner has no tracked kin; a fresh entry has
     * nextCast 0, so the first cast is allowed.
     */
    private static final class Summons { long nextCast; int castsThisBatch; }

    /** Per-Enderman "who their kin is currently fighting". */
    private static final class Foe { UUID target; long expire; }

    /**
     * kin is keyed by endermite UUID; summons and foes by owner UUID. ownerLeft never clears
     * summons, so cooldown and batch count survive a reconnect.
     */
    private static final Map<UUID, Kin> kin = new HashMap<>();
    private static final Map<UUID, Summons> summons = new HashMap<>();
    private static final Map<UUID, Foe> foes = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(EndermiteManager::tick);

        // Despawn the Enderman's kin and forget their foe when they quit.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> ownerLeft(handler.player.getUUID(), server));

        // Kin never damage their owning Enderman or kin of the same owner. Everything else is fair game.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            // Only damage caused by a tagged endermite is filtered; all other damage passes.
            if (!(source.getEntity() instanceof Endermite attackerMite) || !isKin(attackerMite)) return true;
            Kin ak = kin.get(attackerMite.getUUID());
            // The tag stays on the entity while the map is memory only, so a tagged mite without
            // an entry has no owner to protect.
            if (ak == null) return true;                                  // untracked kin
            if (victim.getUUID().equals(ak.owner)) return false;          // never your Enderman
            if (victim instanceof Endermite victimMite && isKin(victimMite)) {
                Kin vk = kin.get(victimMite.getUUID());
                if (vk != null && vk.owner.equals(ak.owner)) return false; // never allies
            }
            return true;                                                  // everything else is fair game
        });
    }

    private static boolean isKin(Entity e) { return e != null && e.entityTags().contains(KIN_TAG); }

    private static boolean isEnderman(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "enderman".equals(o.id());
    }

    /** True if this Enderman can send Warp Kin right now. */
    public static boolean canSummon(ServerPlayer player) {
        Summons s = summons.computeIfAbsent(player.getUUID(), k -> new Summons());
        long now = player.level().getGameTime();
        return now >= s.nextCast && s.castsThisBatch < MAX_BATCH_CASTS;
    }

    /** Spawn three buffed kin (when cooldown allows). */
    public static void summon(ServerPlayer player) {
        Summons s = summons.computeIfAbsent(player.getUUID(), k -> new Summons());
        long now = player.level().getGameTime();
        // Repeats the canSummon check so summon can be called on its own.
        if (now < s.nextCast || s.castsThisBatch >= MAX_BATCH_CASTS) return;

        ServerLevel level = player.level();
        for (int i = 0; i < 3; i++) {
            Endermite mite = new Endermite(EntityTypes.ENDERMITE, level);
            double ang = level.getRandom().nextDouble() * Math.PI * 2;
            // Each kin spawns 1.3 blocks from the player at a random angle and facing.
            mite.snapTo(player.getX() + Math.cos(ang) * 1.3, player.getY(),
                    player.getZ() + Math.sin(ang) * 1.3, level.getRandom().nextFloat() * 360f, 0f);
            mite.setPersistenceRequired(); // don't despawn underfoot — we manage its lifetime
            mite.addTag(KIN_TAG);

            // "More health + attack power."
            AttributeInstance hp = mite.getAttribute(Attributes.MAX_HEALTH);
            if (hp != null) hp.setBaseValue(hp.getBaseValue() * 2.0);
            AttributeInstance atk = mite.getAttribute(Attributes.ATTACK_DAMAGE);
            if (atk != null) atk.setBaseValue(atk.getBaseValue() * 2.0);
            // Raising max health leaves current health unchanged, so it is refilled: a base of 8
            // becomes 16 at full.
            mite.setHealth(mite.getMaxHealth());

            level.addFreshEntity(mite);
            // Lifetime is 1200 ticks, 60 s from the cast.
            kin.put(mite.getUUID(), new Kin(player.getUUID(), now + LIFETIME_TICKS));
        }

        s.castsThisBatch++;
        // Cooldown is 2400 ticks, 120 s, from the cast that fills the batch; with three casts per
        // batch an Enderman can have up to nine kin out.
        if (s.castsThisBatch >= MAX_BATCH_CASTS) s.nextCast = now + CAST_COOLDOWN_TICKS;
        player.sendSystemMessage(Component.literal("Warp Kin summoned  (" + s.castsThisBatch
                + "/" + MAX_BATCH_CASTS + ")").withStyle(ChatFormatting.DARK_PURPLE), true);
    }

    /** Summon-state line for this Enderman. */
    public static Component status(ServerPlayer player) {
        Summons s = summons.computeIfAbsent(player.getUUID(), k -> new Summons());
        long now = player.level().getGameTime();
        long alive = countKin(player.getUUID());
        // The lock shows only while kin remain; once none are left, tick resets the batch within 5
        // ticks.
        if (s.castsThisBatch >= MAX_BATCH_CASTS && alive > 0)
            return Component.literal("Warp Kin: locked (" + alive + " kin still out)").withStyle(ChatFormatting.RED);
        if (now < s.nextCast)
            return Component.literal("Warp Kin: " + ((s.nextCast - now + 19) / 20) + "s  ("
                    + s.castsThisBatch + "/" + MAX_BATCH_CASTS + ")").withStyle(ChatFormatting.DARK_PURPLE);
        return Component.literal("Warp Kin: ready  (" + s.castsThisBatch + "/" + MAX_BATCH_CASTS + ")")
                .withStyle(ChatFormatting.DARK_PURPLE);
    }

    /** Record who `owner`'s kin is fighting. */
    private static void setFoe(UUID owner, LivingEntity target, long now) {
        // An owner is never recorded as their own kin's foe.
        if (target.getUUID().equals(owner)) return;
        Foe f = foes.computeIfAbsent(owner, k -> new Foe());
        f.target = target.getUUID();
        f.expire = now + AGGRO_TICKS;
    }

    /** How many tracked kin belong to this Enderman. */
    private static long countKin(UUID owner) {
        // Linear scan over all kin; tick calls it for every summons entry and every player each
        // maintenance pass.
        return kin.values().stream().filter(k -> k.owner.equals(owner)).count();
    }

    private static void tick(MinecraftServer server) {
        // Every tick: stop kin from targeting their owner or other kin.
        if (!kin.isEmpty()) {
            // Runs every tick, not every fifth, so a target on the owner or on kin lasts at most
            // one tick. Clearing the last attacker keeps it from being picked as a target again.
            for (var e : kin.entrySet()) {
                if (findEntity(server, e.getKey()) instanceof Endermite mite) {
                    LivingEntity tgt = mite.getTarget();
                    if (tgt != null && (tgt.getUUID().equals(e.getValue().owner) || isKin(tgt))) mite.setTarget(null);
                    LivingEntity by = mite.getLastHurtByMob();
                    if (by != null && (by.getUUID().equals(e.getValue().owner) || isKin(by))) mite.setLastHurtByMob(null);
                }
            }
        }

        // Everything below is maintenance — run it every 5 ticks.
        if (server.getTickCount() % 5 != 0) return;
        long now = server.overworld().getGameTime();

        // Re-arm a batch once its Enderman's kin are ALL gone.
        for (var e : summons.entrySet()) {
            // Applies to any owner with no tracked kin, online or not.
            if (countKin(e.getKey()) == 0) e.getValue().castsThisBatch = 0;
        }

        // Trigger aggro from what the bound Enderman is fighting.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Only one foe is set per pass, and a mob the owner hit takes priority over one that
            // hit the owner. Only hits since the last pass count, so an old one can't renew aggro.
            if (countKin(p.getUUID()) == 0 || !isEnderman(p)) continue;
            LivingEntity attacked = p.tickCount - p.getLastHurtMobTimestamp() <= 5 ? p.getLastHurtMob() : null;
            LivingEntity attacker = p.tickCount - p.getLastHurtByMobTimestamp() <= 5 ? p.getLastHurtByMob() : null;
            if (attacked != null && attacked.isAlive() && attacked != p && !isKin(attacked)) setFoe(p.getUUID(), attacked, now);
            else if (attacker != null && attacker.isAlive() && attacker != p && !isKin(attacker)) setFoe(p.getUUID(), attacker, now);
        }

        // Lifetime + ally AI: aim each kin at the owner's aggro'd target; drop entries
        // whose endermite is gone.
        Iterator<Map.Entry<UUID, Kin>> it = kin.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            Kin data = e.getValue();
            Entity ent = findEntity(server, e.getKey());
            // A dead endermite is dropped from tracking. One not loaded in any level keeps its
            // entry, so it is still discarded once it loads again.
            if (ent == null) continue;
            if (!(ent instanceof Endermite mite) || !mite.isAlive()) {
                it.remove();
                continue;
            }

            ServerPlayer owner = server.getPlayerList().getPlayer(data.owner);
            // An offline owner counts as present; only an online owner who is no longer an
            // Enderman ends the kin early.
            boolean ownerGone = owner != null && !isEnderman(owner); // race changed

            if (now < data.dieAt && !ownerGone) {
                // A null result clears the target, so kin stop fighting once aggro expires or the
                // foe leaves range.
                mite.setTarget(resolveFoe(server, data.owner, mite, now));

                // Extreme leash only: snapped off the leash, hop back near the summoner.
                if (owner != null && owner.level() == mite.level() && mite.distanceToSqr(owner) > LEASH * LEASH) {
                    // Lands within 1 block of the owner on x and z, at the owner's height.
                    mite.teleportTo((ServerLevel) mite.level(), owner.getX() + (mite.getRandom().nextDouble() - 0.5) * 2,
                            owner.getY(), owner.getZ() + (mite.getRandom().nextDouble() - 0.5) * 2, Set.of(), mite.getYRot(), mite.getXRot(), false);
                }
            } else {
                ((ServerLevel) mite.level()).sendParticles(ParticleTypes.PORTAL, mite.getX(), mite.getY() + 0.2, mite.getZ(), 15, 0.2, 0.2, 0.2, 0.3);
                mite.discard();
                it.remove();
            }
        }
    }

    /** The target this Enderman's kin should fight now, or null to wander/heel. */
    private static LivingEntity resolveFoe(MinecraftServer server, UUID owner, Endermite mite, long now) {
        Foe f = foes.get(owner);
        // Aggro is still valid on the tick where now equals expire.
        if (f == null || f.target == null || now > f.expire) return null;
        Entity t = findEntity(server, f.target);
        if (!(t instanceof LivingEntity foe) || !foe.isAlive() || foe.getUUID().equals(owner) || isKin(foe)) return null;
        if (mite.distanceToSqr(foe) > ENGAGE_RANGE * ENGAGE_RANGE) return null;
        return foe;
    }

    /**
     * Searches every level, since kin and foes can be in any dimension. Returns null when the
     * entity isn't loaded anywhere.
     */
    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(uuid);
            if (e != null) return e;
        }
        return null;
    }

    private static void ownerLeft(UUID owner, MinecraftServer server) {
        Iterator<Map.Entry<UUID, Kin>> it = kin.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (e.getValue().owner.equals(owner)) {
                Entity ent = findEntity(server, e.getKey());
                // The entry is removed even when the endermite isn't loaded and so can't be
                // discarded.
                if (ent != null) ent.discard();
                it.remove();
            }
        }
        // Summon state is kept here; only the foe is forgotten.
        foes.remove(owner);
    }
}
