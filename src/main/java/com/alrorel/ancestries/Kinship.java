package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Drowned;

/**
 * Mobs that treat an origin as kin and never target it, and the vanished spy whom no non-boss mob
 * can see or touch. MobTargetKinMixin asks {@link #blocksTargeting} before any mob takes a target.
 */
public final class Kinship {
	private Kinship() {}

	public static void register() {
		// The mixin only stops new targets; a mob that locked on before the spy vanished lets go here.
		ServerTickEvents.END_SERVER_TICK.register(Kinship::tick);
		// A vanished spy can't be touched by the mobs that can't see them.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) ->
				!(victim instanceof ServerPlayer p && source.getEntity() instanceof Mob mob
						&& SpyStrike.isHidden(p) && !isBoss(mob)));
	}

	/** True when this mob must not target this player. */
	public static boolean blocksTargeting(Mob mob, ServerPlayer player) {
		if (SpyStrike.isHidden(player) && !isBoss(mob)) return true;
		Origin o = OriginManager.get(player);
		if (o == null) return false;
		return switch (o.id()) {
			case "enderman" -> mob instanceof EnderMan;
			case "drowned" -> mob instanceof Drowned;
			case "creeper" -> mob instanceof Creeper;
			// Cave spiders are spiders too.
			case "spider" -> mob instanceof Spider;
			case "wither" -> mob instanceof WitherSkeleton || mob instanceof WitherBoss;
			default -> false;
		};
	}

	private static boolean isBoss(Entity mob) {
		return mob instanceof WitherBoss || mob instanceof EnderDragon;
	}

	private static void tick(MinecraftServer server) {
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			if (!SpyStrike.isHidden(p)) continue;
			for (Mob mob : p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(32.0),
					m -> m.getTarget() == p && !isBoss(m))) {
				mob.setTarget(null);
			}
		}
	}
}
