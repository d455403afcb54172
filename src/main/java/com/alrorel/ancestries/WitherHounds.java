package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A small pack of wither-hounds at a wither-blooded player's side. Each hound is a tagged wither
 * skeleton with a stone sword it never drops, scaled in health and damage by config. Hounds never
 * burn, never harm their owner or pack mates, attack the owner's recent foe, and are teleported back
 * when they stray past the leash. Lost hounds are resummoned after a delay; the pack is not summoned
 * in no-power zones.
 */
public final class WitherHounds {

    /**
     * Scoreboard tag that marks a hound. isHound checks only this tag, so orphans left over from a
     * reload are still recognised.
     */
    private static final String HOUND_TAG = "ancestries_wither_hound";
    /**
     * Top-up target. A summon always fills the gap up to this count.
     */
    private static final int PACK_SIZE = 2;
    private static final int AGGRO_TICKS = 20 * 12; // how long a foe stays marked after the wither hits or is hit by it
    private static final double ENGAGE_RANGE = 32D; // beyond this a hound will not commit to an attack

    /** Who each hound is bound to: hound uuid -> owner uuid. */
    private static final Map<UUID, UUID> houndOwner = new HashMap<>();

    /** Owners whose first, 2-second summon is scheduled or done; later top-ups wait the configured delay. */
    private static final Set<UUID> established = new HashSet<>();

    /** Each wither's recent foe: foe uuid + expiry tick, from the wither's own blows or the blows it took. */
    private static final Map<UUID, Foe> foes = new HashMap<>();

    /** Per owner: the game tick at which the missing hounds are summoned. */
    private static final Map<UUID, Long> respawnAt = new HashMap<>();

    private static final class Foe {
        UUID target;
        long expire;
    }

    private WitherHounds() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(WitherHounds::tick);
        // Sweep any hounds a saved world left behind that no longer have a tracked owner.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> cullOrphans(handler.player, 128D));
        // On disconnect the player's hounds are removed and all their state is dropped.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> forget(handler.player.getUUID(), server));

        // A hound never harms the player who bound it, nor its pack mates.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            Entity sourceEntity = source.getEntity();
            // Damage with no source entity, or from anything but a hound, follows normal rules.
            if (!(sourceEntity instanceof Mob attacker) || !isHound(attacker)) {
                return true;
            }
            UUID owner = houndOwner.get(attacker.getUUID());
            // A tagged hound with no tracked owner is not restricted here.
            if (owner == null) {
                return true;
            }
            // never harm the player who bound it
            if (victim.getUUID().equals(owner)) {
                return false;
            }
            // pack mates don't harm each other either
            return !(victim instanceof Mob vm) || !isHound(vm) || !owner.equals(houndOwner.get(vm.getUUID()));
        });
    }

    private static boolean isWither(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "wither".equals(o.id());
    }

    private static boolean isHound(Entity e) {
        return e != null && e.entityTags().contains(HOUND_TAG);
    }

    /** Whether this entity is a wither-blooded player's bound nether hound — other systems defer to this. */
    public static boolean isWitherHound(Entity e) {
        return isHound(e);
    }

    private static long countHounds(UUID owner) {
        // Linear scan over every tracked hound. It runs per player per tick in step (3).
        return houndOwner.values().stream().filter(owner::equals).count();
    }

    /** Mark a foe for a wither: never the owner or a hound. */
    private static void setFoe(UUID owner, LivingEntity target, long now) {
        // The owner and any hound are never marked, so resolveFoe cannot point a hound at them.
        if (target.getUUID().equals(owner) || isHound(target)) {
            return;
        }
        // One foe per owner. A newer mark replaces the old one and restarts the 240-tick expiry.
        Foe f = foes.computeIfAbsent(owner, k -> new Foe());
        f.target = target.getUUID();
        f.expire = now + AGGRO_TICKS;
    }

    private static void tick(MinecraftServer server) {
        // All expiries and timers use the overworld clock, whatever dimension the player is in.
        long now = server.overworld().getGameTime();

        // (1) Each wither's foe comes from its own blows, or else from whoever last hurt it. Only
        //     withers with hounds are checked, every 5 ticks.
        if (server.getTickCount() % 5 == 0) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!isWither(p) || countHounds(p.getUUID()) == 0L) continue;
                // Only hits since the last pass count, so an old one can't renew the mark.
                LivingEntity hit = p.tickCount - p.getLastHurtMobTimestamp() <= 5 ? p.getLastHurtMob() : null;
                LivingEntity hurtBy = p.tickCount - p.getLastHurtByMobTimestamp() <= 5 ? p.getLastHurtByMob() : null;
                // The wither's own last target wins over whoever last hurt it.
                if (hit != null && hit.isAlive() && hit != p && !isHound(hit)) {
                    setFoe(p.getUUID(), hit, now);
                } else if (hurtBy != null && hurtBy.isAlive() && hurtBy != p && !isHound(hurtBy)) {
                    setFoe(p.getUUID(), hurtBy, now);
                }
            }
        }

        // (2) Each hound serves its owner and its owner's foe. Dead or missing hounds are dropped; hounds
        //     whose owner is gone or no longer a wither are discarded.
        Iterator<Map.Entry<UUID, UUID>> it = houndOwner.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, UUID> e = it.next();
            Entity ent = findEntity(server, e.getKey());
            // Not found in any level, or dead. The bond is dropped, and a still-tagged entity
            // becomes an orphan for cullOrphans.
            if (!(ent instanceof Mob hound) || !hound.isAlive()) { it.remove(); continue; }
            ServerPlayer owner = server.getPlayerList().getPlayer(e.getValue());
            // Owner offline or no longer a wither: the hound is removed from the world as well as
            // from the map.
            if (owner == null || !isWither(owner)) { hound.discard(); it.remove(); continue; }

            // hounds never burn
            if (hound.isOnFire()) hound.clearFire();
            // never turned on its owner, nor on another hound: clear any such target or grudge,
            // then bind the owner's current foe as the target.
            LivingEntity cur = hound.getTarget();
            if (cur != null && (cur.getUUID().equals(e.getValue()) || isHound(cur))) hound.setTarget(null);
            LivingEntity hb = hound.getLastHurtByMob();
            if (hb != null && (hb.getUUID().equals(e.getValue()) || isHound(hb))) hound.setLastHurtByMob(null);

            // Runs every tick. With no valid foe this sets null, clearing any target the hound
            // chose itself.
            hound.setTarget(resolveFoe(server, e.getValue(), hound, now));

            // mobs near the hound that target it are redirected to the owner
            if (server.getTickCount() % 5 == 0 && owner.level() == hound.level()) {
                var pack = ((ServerLevel) hound.level())
                        .getEntitiesOfClass(Mob.class,
                                hound.getBoundingBox().inflate(14D), x -> x.getTarget() == hound);
                // Goes through MobTargetKinMixin, so kinship can still cancel the redirect.
                for (Mob m : pack) m.setTarget(owner);
            }

            // loose leash: only teleport a hound genuinely far back, so the pack isn't all on top of you
            if (owner.level() == hound.level()) {
                double leash = Ancestries.config().witherHoundLeash;
                // Squared comparison avoids a square root. For example, a leash of 16 compares
                // against 256.
                if (hound.distanceToSqr(owner) > leash * leash) {
                    // Lands within ±1 block of the owner in X and Z, at the owner's exact Y,
                    // keeping its facing.
                    hound.teleportTo((ServerLevel) hound.level(),
                            owner.getX() + (hound.getRandom().nextDouble() - 0.5) * 2.0,
                            owner.getY(),
                            owner.getZ() + (hound.getRandom().nextDouble() - 0.5) * 2.0,
                            Set.of(), hound.getYRot(), hound.getXRot(), false);
                }
            }
        }

        // (3) Top up each living wither's pack outside no-power zones: the very first summon comes after
        //     2 seconds, later ones after the configured respawn delay.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Dead or shielded players get no top-up, but a pending respawnAt entry stays and
            // keeps counting.
            if (!isWither(p) || PowerHandler.isNoPowerZone(p) || p.isDeadOrDying()) continue;
            UUID id = p.getUUID();
            // intermittent orphan sweep: hounds whose bond was lost to a reload must not linger
            // (cheap entity scan, once every 2s per player)
            if (p.tickCount % 40 == 0) cullOrphans(p, 48D);
            long have = countHounds(id);
            // Full pack: cancel any pending timer and mark the player as established, so later
            // losses use the configured delay.
            if (have >= PACK_SIZE) {
                respawnAt.remove(id);
                established.add(id);
                continue;
            }
            // The timer is set once per shortfall. Losing another hound while it is pending does
            // not delay it.
            if (!respawnAt.containsKey(id)) {
                // add returns true only the first time, giving 40 ticks (2 s). Otherwise, for
                // example, 30 seconds gives 600 ticks.
                boolean first = established.add(id);
                respawnAt.put(id, now + (first ? 40L : Ancestries.config().witherHoundRespawnSeconds * 20L));
            }
            if (now >= respawnAt.get(id)) {
                // have is below PACK_SIZE here, so n is 1 or 2.
                summon(p, (int) (PACK_SIZE - have));
                // Cleared even if no spawn succeeded. The next tick starts a fresh timer with the
                // configured delay.
                respawnAt.remove(id);
            }
        }
    }

    /** The living foe a hound engages: the wither's marked foe, only while the hound is in range. */
    private static LivingEntity resolveFoe(MinecraftServer server, UUID owner, Mob hound, long now) {
        Foe f = foes.get(owner);
        // The foe holds through its expire tick inclusive.
        if (f == null || f.target == null || now > f.expire) return null;
        Entity t = findEntity(server, f.target);
        if (!(t instanceof LivingEntity foe) || !foe.isAlive() || foe.getUUID().equals(owner) || isHound(foe)) return null;
        // 32 blocks means a squared limit of 1024. Beyond it the hound is left without a target.
        return hound.distanceToSqr(foe) > ENGAGE_RANGE * ENGAGE_RANGE ? null : foe;
    }

    private static void summon(ServerPlayer player, int n) {
        ServerLevel level = player.level();
        BlockPos base = player.blockPosition();
        double scale = Ancestries.config().witherHoundPowerScale;
        int made = 0;
        for (int i = 0; i < n; i++) {
            // scatter them around so a returning pack doesn't spawn in a stack
            double ang = level.getRandom().nextDouble() * Math.PI * 2.0;
            // A point on a radius-2 ring rounded to whole blocks, so each X and Z offset is -2..2,
            // at the player's Y.
            BlockPos at = base.offset((int) Math.round(Math.cos(ang) * 2.0), 0, (int) Math.round(Math.sin(ang) * 2.0));
            // spawn can yield null or another type. The instanceof check skips that slot without
            // counting it.
            Entity e = EntityTypes.WITHER_SKELETON.spawn(level, at, EntitySpawnReason.MOB_SUMMONED);
            if (e instanceof WitherSkeleton hound) {
                hound.addTag(HOUND_TAG);
                // never despawns, however far it roams
                hound.setPersistenceRequired();
                // Multiplies the current base value once, at spawn. For example, a scale of 1.5 on
                // 20 health gives 30.
                scaleAttr(hound, Attributes.MAX_HEALTH, scale);
                scaleAttr(hound, Attributes.ATTACK_DAMAGE, scale);
                // Refills to the scaled maximum, since raising max health does not raise current
                // health.
                hound.setHealth(hound.getMaxHealth());
                // a stone sword it never drops
                hound.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.STONE_SWORD));
                hound.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                // Claiming the hound here keeps cullOrphans from discarding it.
                houndOwner.put(hound.getUUID(), player.getUUID());
                level.sendParticles(ParticleTypes.SMOKE, hound.getX(), hound.getY() + 1.0, hound.getZ(),
                        15, 0.3, 0.5, 0.3, 0.02);
                made++;
            }
        }
        if (made > 0) {
            // true sends the message to the action bar rather than chat.
            player.sendSystemMessage(Component.literal(made + " nether hound" + (made == 1 ? "" : "s")
                    + " at your side").withStyle(ChatFormatting.DARK_GRAY), true);
        }
    }

    private static void scaleAttr(Mob mob, Holder<Attribute> attr, double factor) {
        AttributeInstance inst = mob.getAttribute(attr);
        // A missing attribute is skipped rather than failing.
        if (inst != null) inst.setBaseValue(inst.getBaseValue() * factor);
    }

    /**
     * Discard any tagged wither-hound near {@code player} that the map doesn't claim, such as survivors
     * of a reload. Cheap no-op once everything is tracked.
     */
    private static void cullOrphans(ServerPlayer player, double radius) {
        // Sweeps run only around wither players.
        if (!isWither(player)) return;
        var level = player.level();
        for (WitherSkeleton ws : level.getEntitiesOfClass(WitherSkeleton.class,
                player.getBoundingBox().inflate(radius))) {
            // Only tagged, unclaimed skeletons are removed. Tracked hounds of any owner are kept.
            if (isHound(ws) && !houndOwner.containsKey(ws.getUUID())) ws.discard();
        }
    }

    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        // Searches every level and returns the first match. Returns null when none has the entity.
        for (var level : server.getAllLevels()) {
            Entity e = level.getEntity(uuid);
            if (e != null) return e;
        }
        return null;
    }

    private static void forget(UUID owner, MinecraftServer server) {
        Iterator<Map.Entry<UUID, UUID>> it = houndOwner.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, UUID> e = it.next();
            if (e.getValue().equals(owner)) {
                Entity ent = findEntity(server, e.getKey());
                // A hound not found in any level is still unbound, leaving it to a later orphan
                // sweep.
                if (ent != null) ent.discard();
                it.remove();
            }
        }
        respawnAt.remove(owner);
        established.remove(owner);
        foes.remove(owner);
    }

    /** Dismiss a player's pack — its hounds in the world and all carried state. */
    public static void dismissAll(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server != null) forget(player.getUUID(), server);
    }
}
