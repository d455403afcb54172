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
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;

/**
 * The Keeper's beasts. A summon brings three of the selected beast, tagged and bound to the keeper;
 * they never despawn, defend the keeper against its recent foe, never harm the keeper or each other,
 * and are teleported back past the leash. Wolves and skeletons count towards a cap, bees don't.
 */
public final class KeeperMinions {

    /** Summonable beasts, in cycle order. */
    public enum Beast {
        BEE("Bee", EntityTypes.BEE),
        WOLF("Wolf", EntityTypes.WOLF),
        SKELETON("Skeleton", EntityTypes.SKELETON);

        public final String label;
        private final EntityType<? extends Mob> type;

        Beast(String label, EntityType<? extends Mob> type) {
            this.label = label;
            this.type = type;
        }
    }

    private static final String MINION_TAG = "ancestries_minion";
    private static final int PACK_SIZE = 3;
    private static final int AGGRO_TICKS = 20 * 12; // how long a foe stays marked after the keeper hits or is hit by it
    private static final double ENGAGE_RANGE = 32D;

    private static final class Minion {
        final UUID owner; final Beast beast;
        Minion(UUID owner, Beast beast) {
            this.owner = owner; this.beast = beast;
        }
    }

    private static final class Foe { UUID target; long expire; }

    /** minion uuid -> its keeper and kind; selection and foes are keyed by keeper uuid. */
    private static final Map<UUID, Minion> minions = new HashMap<>();
    private static final Map<UUID, Beast> selection = new HashMap<>();
    private static final Map<UUID, Foe> foes = new HashMap<>();

    private KeeperMinions() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(KeeperMinions::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            forget(handler.player.getUUID(), server);
            selection.remove(handler.player.getUUID());
        });
        // A beast never harms its keeper nor the keeper's other beasts.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            Entity attacker = source.getEntity();
            Minion m = attacker == null ? null : minions.get(attacker.getUUID());
            if (m == null) return true;
            if (victim.getUUID().equals(m.owner)) return false;
            Minion vm = minions.get(victim.getUUID());
            return vm == null || !vm.owner.equals(m.owner);
        });
    }

    private static boolean isKeeper(ServerPlayer player) {
        Origin o = OriginManager.get(player);
        return o != null && "keeper".equals(o.id());
    }

    public static Beast selected(ServerPlayer player) {
        return selection.getOrDefault(player.getUUID(), Beast.BEE);
    }

    /** Bee -> Wolf -> Skeleton -> Bee; returns the new selection. */
    public static Beast cycle(ServerPlayer player) {
        Beast next = Beast.values()[(selected(player).ordinal() + 1) % Beast.values().length];
        selection.put(player.getUUID(), next);
        return next;
    }

    /** Wolves and skeletons this keeper has out; bees don't count. */
    private static long countCapped(UUID owner) {
        return minions.values().stream().filter(m -> m.owner.equals(owner) && m.beast != Beast.BEE).count();
    }

    public static boolean canSummon(ServerPlayer player) {
        return selected(player) == Beast.BEE
                || countCapped(player.getUUID()) < Ancestries.config().keeperMinionCap;
    }

    /** Why a summon is refused, or null when there is nothing to say. */
    public static Component summonStatus(ServerPlayer player) {
        if (canSummon(player)) return null;
        return Component.literal("Summon Pack: " + countCapped(player.getUUID()) + "/"
                + Ancestries.config().keeperMinionCap + " wolves/skeletons out").withStyle(ChatFormatting.RED);
    }

    /** Brings up to three of the selected beast; capped beasts only fill up to the cap. */
    public static int summon(ServerPlayer player) {
        Beast beast = selected(player);
        int n = beast == Beast.BEE ? PACK_SIZE
                : (int) Math.min(PACK_SIZE, Ancestries.config().keeperMinionCap - countCapped(player.getUUID()));
        ServerLevel level = player.level();
        BlockPos base = player.blockPosition();
        int made = 0;
        for (int i = 0; i < n; i++) {
            // Scattered on a radius-2 ring so the pack doesn't spawn in a stack.
            double ang = level.getRandom().nextDouble() * Math.PI * 2.0;
            BlockPos at = base.offset((int) Math.round(Math.cos(ang) * 2.0), 0, (int) Math.round(Math.sin(ang) * 2.0));
            Entity e = beast.type.spawn(level, at, EntitySpawnReason.MOB_SUMMONED);
            if (e instanceof Mob mob) {
                mob.addTag(MINION_TAG);
                mob.setPersistenceRequired();
                if (mob instanceof TamableAnimal pet) pet.tame(player);
                minions.put(mob.getUUID(), new Minion(player.getUUID(), beast));
                made++;
            }
        }
        if (made > 0) {
            player.sendSystemMessage(Component.literal(made + " " + (beast.label.toLowerCase()
                    + (made == 1 ? "" : "s")).replaceFirst("fs$", "ves") + " answer your call").withStyle(ChatFormatting.DARK_GREEN), true);
        }
        return made;
    }

    private static boolean isMinion(Entity e) {
        return e != null && e.entityTags().contains(MINION_TAG);
    }

    private static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();

        // The keeper's own blows mark the foe first, else whoever last hurt the keeper; only
        // hits since the last pass count, so an old one can't renew the mark.
        if (server.getTickCount() % 5 == 0) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (!isKeeper(p)) continue;
                LivingEntity hit = p.tickCount - p.getLastHurtMobTimestamp() <= 5 ? p.getLastHurtMob() : null;
                LivingEntity hurtBy = p.tickCount - p.getLastHurtByMobTimestamp() <= 5 ? p.getLastHurtByMob() : null;
                if (hit != null && hit.isAlive() && hit != p && !isMinion(hit)) setFoe(p.getUUID(), hit, now);
                else if (hurtBy != null && hurtBy.isAlive() && hurtBy != p && !isMinion(hurtBy)) setFoe(p.getUUID(), hurtBy, now);
            }
        }

        Iterator<Map.Entry<UUID, Minion>> it = minions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Minion> e = it.next();
            UUID ownerId = e.getValue().owner;
            // Dead beasts are forgotten; one not loaded in any level is kept until it loads again.
            Entity found = findEntity(server, e.getKey());
            if (found == null) continue;
            if (!(found instanceof Mob beast) || !beast.isAlive()) { it.remove(); continue; }
            ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
            if (owner == null || !isKeeper(owner)) { beast.discard(); it.remove(); continue; }

            // Never turned on the keeper or a pack mate; otherwise the keeper's foe, if any.
            LivingEntity cur = beast.getTarget();
            if (cur != null && (cur.getUUID().equals(ownerId) || isMinion(cur))) beast.setTarget(null);
            LivingEntity hb = beast.getLastHurtByMob();
            if (hb != null && (hb.getUUID().equals(ownerId) || isMinion(hb))) beast.setLastHurtByMob(null);
            beast.setTarget(resolveFoe(server, ownerId, beast, now));

            double leash = Ancestries.config().keeperLeash;
            if (owner.level() == beast.level() && beast.distanceToSqr(owner) > leash * leash) {
                beast.teleportTo((ServerLevel) beast.level(),
                        owner.getX() + (beast.getRandom().nextDouble() - 0.5) * 2.0, owner.getY(),
                        owner.getZ() + (beast.getRandom().nextDouble() - 0.5) * 2.0,
                        Set.of(), beast.getYRot(), beast.getXRot(), false);
            }
        }
    }

    private static void setFoe(UUID owner, LivingEntity target, long now) {
        Foe f = foes.computeIfAbsent(owner, k -> new Foe());
        f.target = target.getUUID();
        f.expire = now + AGGRO_TICKS;
    }

    private static LivingEntity resolveFoe(MinecraftServer server, UUID owner, Mob beast, long now) {
        Foe f = foes.get(owner);
        if (f == null || now > f.expire) return null;
        if (!(findEntity(server, f.target) instanceof LivingEntity foe) || !foe.isAlive() || isMinion(foe)) return null;
        return beast.distanceToSqr(foe) > ENGAGE_RANGE * ENGAGE_RANGE ? null : foe;
    }

    private static Entity findEntity(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(uuid);
            if (e != null) return e;
        }
        return null;
    }

    private static void forget(UUID owner, MinecraftServer server) {
        Iterator<Map.Entry<UUID, Minion>> it = minions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Minion> e = it.next();
            if (e.getValue().owner.equals(owner)) {
                Entity ent = findEntity(server, e.getKey());
                if (ent != null) ent.discard();
                it.remove();
            }
        }
        foes.remove(owner);
    }

    /** Removes all of this keeper's beasts and their foe. */
    public static void dismissAll(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server != null) forget(player.getUUID(), server);
    }
}
