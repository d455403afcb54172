package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;
import com.alrorel.ancestries.origin.Power;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Ticks over players each server tick and implements the two active-power slots.
 * Activation is fully server-side:
 * <ul>
 *   <li>Power 1: tap sneak twice</li>
 *   <li>Power 2: tap sneak three times</li>
 * </ul>
 */
public final class PowerHandler {
	private PowerHandler() {}

	public static final int MAX_SLOTS = 2;

	/** True if the player is currently in a dimension where origins are disabled. */
	public static boolean isNoPowerZone(ServerPlayer player) {
		// Matches the dimension id string (namespace:path) exactly against the configured list.
		return Ancestries.config().noPowerDimensions.contains(player.level().dimension().identifier().toString());
	}

	/**
	 * All per-player state is keyed by UUID and cleared only by forget().
	 */
	private static final Map<UUID, Boolean> wasSneaking = new HashMap<>();
	private static final Map<UUID, Integer> tapCount = new HashMap<>();
	private static final Map<UUID, Long> lastTap = new HashMap<>();
	private static final Map<UUID, long[]> cooldownUntil = new HashMap<>();

	// Players currently in a no-power dimension, so their ability passives are stripped
	// the whole time they're there and only re-applied on leaving.
	private static final Set<UUID> suppressed = new HashSet<>();

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(PowerHandler::tick);
	}

	private static void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			UUID id = player.getUUID();
			long now = player.level().getGameTime();
			boolean noPower = isNoPowerZone(player);

			// Edge-triggered passive hygiene on any no-power transition.
			if (noPower != suppressed.contains(id)) {
				Origin o = OriginManager.get(player);
				if (noPower) {
					suppressed.add(id);
					if (o != null) o.removePassives(player);
				} else {
					suppressed.remove(id);
					if (o != null) o.applyPassives(player);
				}
			}

			// No powers in configured dimensions - drop any buffered sneak taps so nothing
			// "fires" the moment you leave the zone.
			if (noPower) {
				tapCount.remove(id);
				lastTap.remove(id);
				continue;
			}

			// Re-apply long-lived passives once a second so they survive expiring.
			if (player.tickCount % 20 == 0) {
				Origin origin = OriginManager.get(player);
				if (origin != null) origin.applyPassives(player);
			}

			// Count sneak taps on the rising edge of the sneak key.
			boolean sneaking = player.isShiftKeyDown();
			// Only the press counts, so holding sneak down is a single tap.
			if (sneaking && !wasSneaking.getOrDefault(id, false)) {
				tapCount.merge(id, 1, Integer::sum);
				lastTap.put(id, now);
			}
			wasSneaking.put(id, sneaking);

			// A burst settles once no tap landed for sneakSettleTicks.
			Integer taps = tapCount.get(id);
			// For example, with sneakSettleTicks 10 and the last tap at tick 100, the burst
			// resolves at tick 111. A single tap does nothing, and four or more count as a triple.
			if (taps != null && now - lastTap.getOrDefault(id, 0L) > Ancestries.config().sneakSettleTicks) {
				tapCount.remove(id);
				lastTap.remove(id);
				if (taps == 2) activate(player, 0);
				else if (taps >= 3) activate(player, 1);
			}
		}
	}

	/**
	 * Activates the power bound to the given gesture slot (0 = double tap, 1 = triple tap),
	 * or reports why it can't. Server thread only.
	 */
	public static void activate(ServerPlayer player, int slot) {
		if (isNoPowerZone(player)) {
			bar(player, "Powers are disabled here.", ChatFormatting.GRAY);
			return;
		}

		Origin origin = OriginManager.get(player);
		if (origin == null) {
			bar(player, "Pick an ancestry first: /origin", ChatFormatting.RED);
			return;
		}

		List<Power> powers = origin.powers();
		// Covers origins with fewer powers than this gesture's slot.
		if (slot < 0 || slot >= powers.size()) {
			bar(player, powers.isEmpty()
							? origin.displayName().getString() + " has no powers"
							: "Nothing bound to that gesture",
					ChatFormatting.GRAY);
			return;
		}

		Power power = powers.get(slot);
		long now = player.level().getGameTime();
		// Cooldowns hold absolute game-time ticks. A fresh array of zeros means every slot is
		// ready.
		long[] cd = cooldownUntil.computeIfAbsent(player.getUUID(), k -> new long[MAX_SLOTS]);

		// ready() can refuse even off cooldown. The power's own status message is preferred over
		// the countdown.
		if (now < cd[slot] || !power.ready(player)) {
			Component status = power.status(player);
			if (status != null) {
				player.sendSystemMessage(status, true);
			} else {
				// Rounds up, so 21 ticks left shows as 2s. It shows 0s when only ready() refused.
				long seconds = Math.max(0, (cd[slot] - now + 19) / 20);
				bar(player, power.name() + ": " + seconds + "s", ChatFormatting.RED);
			}
			return;
		}

		if (power.activate(player)) {
			// The cooldown starts only after a successful activation.
			cd[slot] = now + power.cooldownTicks();
		}
		// A power that declined to fire (activate() returned false) stays off cooldown.
	}

	/**
	 * Puts a power slot on cooldown for the given number of ticks from now.
	 * No-op outside 0..{@link #MAX_SLOTS}.
	 */
	public static void setCooldown(ServerPlayer player, int slot, long ticks) {
		if (slot < 0 || slot >= MAX_SLOTS) return;
		long[] cd = cooldownUntil.computeIfAbsent(player.getUUID(), k -> new long[MAX_SLOTS]);
		// Overwrites any existing cooldown, so this can shorten one as well as extend it.
		cd[slot] = player.level().getGameTime() + ticks;
	}

	/** Drop all activation state, including cooldowns, for a player that left. */
	public static void forget(UUID id) {
		wasSneaking.remove(id);
		tapCount.remove(id);
		lastTap.remove(id);
		cooldownUntil.remove(id);
		suppressed.remove(id);
	}

	private static void bar(ServerPlayer player, String message, ChatFormatting color) {
		// true sends the message to the action bar instead of chat.
		player.sendSystemMessage(Component.literal(message).withStyle(color), true);
	}
}
