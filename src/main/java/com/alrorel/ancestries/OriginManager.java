/*
 * Keeps each player's chosen origin as a map from UUID string to origin id, held in memory and
 * mirrored to a pretty-printed JSON file in the Fabric config directory. load replaces the map
 * from disk, so it must run before lookups can see saved choices. set and clear rewrite the whole
 * file right away. Both also remove the old origin's passives, and set applies the new one's
 * unless PowerHandler reports a no-power zone.
 */
package com.alrorel.ancestries;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alrorel.ancestries.origin.Origin;
import com.alrorel.ancestries.origin.Origins;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Tracks which origin each player has chosen, persisted to a JSON file in the config dir. */
public final class OriginManager {
	private OriginManager() {}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Type MAP_TYPE = new TypeToken<HashMap<String, String>>() {}.getType();

	// uuid -> origin id
	private static Map<String, String> chosen = new HashMap<>();

	/** The player's chosen origin, or null if none. */
	public static Origin get(ServerPlayer player) {
		return Origins.get(chosen.get(player.getStringUUID()));
	}

	public static boolean has(ServerPlayer player) {
		return get(player) != null;
	}

	/** Set a player's origin (removes any previous passives). Not enforced here. */
	public static void set(ServerPlayer player, Origin origin) {
		Origin previous = get(player);
		// This is a reference comparison, so re-setting the same origin keeps its passives and
		// only reapplies them below.
		if (previous != null && previous != origin) previous.removePassives(player);

		chosen.put(player.getStringUUID(), origin.id());
		// The choice is saved even inside a no-power zone, where passives are skipped here and
		// applied later by the caller's tick logic.
		save();
		if (!PowerHandler.isNoPowerZone(player)) origin.applyPassives(player);
	}

	public static void clear(ServerPlayer player) {
		Origin previous = get(player);
		if (previous != null) previous.removePassives(player);
		chosen.remove(player.getStringUUID());
		save();
	}

	/** Call on player join: immediately apply passives if chosen, otherwise nag. */
	public static void onJoin(ServerPlayer player) {
		Origin origin = get(player);
		if (origin != null) {
			if (!PowerHandler.isNoPowerZone(player)) origin.applyPassives(player);
			return;
		}
		if (Ancestries.config().nagUntilChosen) {
			player.sendSystemMessage(Component.literal("You have no ancestry yet - run ")
					.append(Component.literal("/origin").withStyle(ChatFormatting.AQUA))
					.append(Component.literal(" to choose one.")));
		}
	}

	/** Apply passives now, unless the player is in a no-power dimension. */
	public static void applyNow(ServerPlayer player) {
		Origin origin = get(player);
		if (origin != null && !PowerHandler.isNoPowerZone(player)) origin.applyPassives(player);
	}

	private static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("ancestries-origins.json");
	}

	public static void load() {
		Path p = path();
		try {
			if (Files.exists(p)) {
				// Gson yields null for an empty file, which is why the null check below falls back
				// to an empty map.
				Map<String, String> loaded = GSON.fromJson(Files.readString(p), MAP_TYPE);
				chosen = loaded == null ? new HashMap<>() : loaded;
			} else {
				chosen = new HashMap<>();
			}
		} catch (IOException | RuntimeException e) {
			Ancestries.LOGGER.error("[{}] failed to read {} - starting empty", Ancestries.MOD_ID, p, e);
			chosen = new HashMap<>();
		}
	}

	public static void save() {
		Path p = path();
		try {
			Files.createDirectories(p.getParent());
			// A write failure is only logged, so the in-memory choices stay current while the file
			// falls behind.
			Files.writeString(p, GSON.toJson(chosen));
		} catch (IOException e) {
			Ancestries.LOGGER.error("[{}] failed to write {}", Ancestries.MOD_ID, p, e);
		}
	}
}
