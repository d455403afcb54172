package com.alrorel.ancestries;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alrorel.ancestries.origin.Origins;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. It registers origins and every power handler, and hooks the server lifecycle,
 * connection and respawn events to OriginManager and PowerHandler.
 */
public class Ancestries implements ModInitializer {
    public static final String MOD_ID = "ancestries";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Namespaces a path under this mod, e.g. id("cheetah") gives the identifier
     * "ancestries:cheetah".
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Tunable gameplay settings, saved to {@code config/ancestries.json} on first
     * launch so they can be tweaked to taste without a rebuild.
     */
    public static Config config() {
        return config;
    }

    /**
     * Gson maps each public field name to a JSON key of the same name, so renaming a field drops
     * any value already saved under the old key. Config has a no-argument constructor, so Gson
     * starts from these initializers and a key missing from the file keeps its default here. A
     * list given in the file replaces the whole default list rather than adding to it.
     */
    public static final class Config {
        // ---- General ----

        /** Keep nagging players to pick an ancestry while they have none. */
        public boolean nagUntilChosen = true;
        /** A crouch shorter than this, in ticks, is treated as a quick tap. */
        public int sneakSettleTicks = 10;
        /** Dimension ids where origin powers switch off. "firstmod:lobby" is
         *  listed by default. */
        public List<String> noPowerDimensions = new ArrayList<>(List.of("firstmod:lobby"));

        // ---- Dwarf ----
        /** Dwarf body scale (1.0 = normal height). */
        public double dwarfScale = 0.5;
        /** Extra armor points granted to Dwarfs. */
        public double dwarfArmorBonus = 3;
        /** Max blocks broken in a single vein. */
        public int dwarfVeinMax = 25;
        /** Per-player cooldown, in seconds, after an armed vein-miner vein. */
        public int dwarfVeinCooldownSeconds = 60;
        /** Seconds the vein-miner stays armed. */
        public int dwarfVeinArmSeconds = 10;
        /** Exhaustion added per block broken. */
        public float dwarfVeinExhaustionPerBlock = 0.05f;
        /** Vertical force of the Dwarf leap. */
        public double dwarfLeapVelocity = 1.35;
        /** Per-player cooldown between Dwarf leaps, in seconds. */
        public int dwarfLeapCooldownSeconds = 15;

        // ---- Enderman ----
        /** Enderman blink range in blocks. */
        public int endermanBlinkRange = 50;
        /** Enderman's blink cooldown, in seconds. */
        public int endermanBlinkCooldownSeconds = 5;

        // ---- Dragon ----
        /** Dragon body scale. */
        public double dragonScale = 1.3;
        /** Extra armor points granted to Dragons. */
        public double dragonArmorBonus = 6;
        /** Upward speed of a Dragon's launch. */
        public double dragonLaunchVelocity = 4.10;
        /** Seconds the Dragon's wings last. */
        public int dragonWingsSeconds = 150;
        /** Armor item ids a Dragon cannot wear. */
        public List<String> dragonBlockedArmor = new ArrayList<>(List.of(
                "minecraft:diamond_helmet", "minecraft:diamond_chestplate",
                "minecraft:diamond_leggings", "minecraft:diamond_boots",
                "minecraft:netherite_helmet", "minecraft:netherite_chestplate",
                "minecraft:netherite_leggings", "minecraft:netherite_boots"));
        /** Cooldown, in seconds, of the Dragon's skyward launch. */
        public int dragonSkywardCooldownSeconds = 300;
        /** Range, in blocks, of the Dragon's flame breath. */
        public double dragonBreathRange = 8.0;
        /** How long, in seconds, a target burns after the flame breath hits it. */
        public double dragonBreathIgniteSeconds = 8.0;
        /** Damage dealt by the flame breath. */
        public double dragonBreathDamage = 3.0;
        /** Per-player cooldown on the flame breath, in seconds. */
        public int dragonBreathCooldownSeconds = 12;

        // ---- Drowned ----
        /** Seconds a Drowned may stay on land before drowning begins. */
        public int drownedLandGraceSeconds = 25;
        /** Seconds spent in water to fully refill the on-land air tank. */
        public double drownedWaterRefillSeconds = 3.0;
        /** Damage dealt while drowning on land. */
        public float drownedDrownDamage = 2.0f;
        /** If true, ANY water body refills air. */
        public boolean drownedBreatheInAnyWater = true;
        /** Cooldown, in seconds, on the Drowned tide-dash. */
        public int drownedDashCooldownSeconds = 30;
        /** Horizontal speed of the tide-dash. */
        public double drownedDashSpeed = 1.4;
        /** Ticks the tide-dash lasts. */
        public int drownedDashTicks = 8;

        // ---- Cheetah ----
        /** Passive flat bonus to Cheetah jump strength. */
        public double cheetahJumpBonus = 0.2;
        /** Cheetah's max-health penalty, in half-heart hit points (4.0 = 2 hearts). */
        public float cheetahHealthPenalty = 4f;
        /** Cheetah pounce cooldown, in seconds. */
        public int cheetahPounceCooldownSeconds = 45;
        /** Upward velocity a pounce gives the Cheetah. */
        public double cheetahPounceLeap = 1.2;
        /** The first hit after a pounce, before landing, deals this multiple of
         *  the Cheetah's attack damage. */
        public double cheetahPounceMultiplier = 2.0;
        /** Blocks added to the Cheetah's safe fall distance. */
        public double cheetahSafeFallBonus = 7.0;
        /** Speed amplifier of the Cheetah's sprint burst. */
        public int cheetahSprintBurstLevel = 1;
        /** Sprint burst duration, in seconds. */
        public int cheetahSprintBurstSeconds = 30;
        /** Sprint burst cooldown, in seconds. */
        public int cheetahSprintBurstCooldownSeconds = 20;

        // ---- Creeper ----
        /** Creeper's max-health penalty, in half-heart hit points (2.0 = 1 heart). */
        public float creeperHealthPenalty = 2;
        /** Damage of the Creeper's explosion. */
        public float creeperExplodeDamage = 14f;
        /** Explosion radius, in blocks. */
        public double creeperExplodeRadius = 4.0;
        /** Knockback strength of the explosion. */
        public double creeperExplodeKnockback = 1.6;
        /** Fuse, in ticks, before the explosion goes off. */
        public int creeperExplodeFuseTicks = 20;
        /** Explosion cooldown, in seconds. */
        public int creeperExplodeCooldownSeconds = 30;
        /** Damage the Creeper takes when it detonates itself. */
        public float creeperSelfDetonateSelfDamage = 2.0f;
        /** Whether the explosion breaks blocks. */
        public boolean creeperExplodeBreaksBlocks = false;
        /** Multiplier applied while the Creeper is charged. */
        public double creeperChargedMultiplier = 1.6;
        /** Seconds a charge lasts. */
        public int creeperChargedSeconds = 180;
        /** Wave length multiplier while charged. */
        public double creeperChargedWaveLengthMult = 1.5;
        /** Wave resistance cap while charged. */
        public double creeperChargedWaveResistanceCap = 1500.0;
        /** Chance of a burst. */
        public double creeperBurstChance = 0.03;
        /** Damage of a burst. */
        public float creeperBurstDamage = 6f;
        /** Splash damage a burst deals to nearby entities. */
        public float creeperBurstSplashDamage = 3f;
        /** Radius, in blocks, of a burst's splash. */
        public double creeperBurstSplashRadius = 1;
        /** Health a burst heals the Creeper. */
        public float creeperBurstHeal = 1f;
        /** Burst chance multiplier while charged. */
        public double creeperBurstChargedChanceMult = 2.0;
        /** Radius, in blocks, of the Creeper's fear of cats. */
        public double creeperCatFearRadius = 8.0;
        /** Length of the Creeper's wave. */
        public int creeperWaveLength = 8;
        /** Resistance cap of the wave. */
        public double creeperWaveResistanceCap = 50.0;
        /** Damage dealt by the wave. */
        public float creeperWaveDamage = 4f;
        /** Wave cooldown, in seconds. */
        public int creeperWaveCooldownSeconds = 30;

        // ---- Spy ----
        /** Spy's max health, in half-heart hit points (2.0 = 1 heart). */
        public float spyHealth = 2f;
        /** Vanish duration, in seconds. */
        public int spyVanishSeconds = 30;
        /** Seconds before the vanish resets. */
        public int spyVanishResetSeconds = 10;
        /** Seconds in which an assassination can land. */
        public int spyAssassinateWindowSeconds = 8;
        /** Assassinate cooldown, in seconds. */
        public int spyAssassinateCooldownSeconds = 20;
        /** Seconds a Spy stays locked in combat. */
        public int spyCombatLockSeconds = 120;
        public int spyAssassinatePoisonSeconds = 10;

        // ---- Keeper ----
        /** Max-health bonus, in half-heart hit points. */
        public float keeperHealthBonus = 4f;
        /** Max minions alive at once. */
        public int keeperMinionCap = 6;
        /** Summon cooldown, in seconds. */
        public int keeperSummonCooldownSeconds = 40;
        /** Leash radius, in blocks, of the minions. */
        public double keeperLeash = 15.0;
        // ---- Wither ----
        /** Max health bonus, in half-heart hit points. */
        public float witherHealthBonus = 8f;
        /** Damage taken in sunlight. */
        public float witherSunDamage = 3f;
        /** The Wither's skull cooldown, in seconds. */
        public int witherSkullCooldownSeconds = 6;
        public double witherDoubleJumpPower = 0.55;
        public int witherDoubleJumpGrant = 2;
        public int witherDoubleJumpMax = 4;
        public int witherDoubleJumpCooldownSeconds = 15;
        public int witherHoundRespawnSeconds = 300;
        public double witherHoundLeash = 16.0;
        public double witherHoundPowerScale = 0.5;
        // ---- Spider ----
        /** Spider body scale. */
        public double spiderScale = 0.8;
        /** Spider's max-health penalty, in half-heart hit points. */
        public float spiderHealthPenalty = 2f;
        /** Upward speed while climbing walls. */
        public double spiderClimbSpeed = 0.25;
        /** Range, in blocks, of the web shot. */
        public int spiderWebRange = 20;
        /** Radius, in blocks, of the web patch. */
        public int spiderWebRadius = 1;
        /** Seconds webs stay before they clear. */
        public int spiderWebLifetimeSeconds = 30;
        /** Web cooldown, in seconds. */
        public int spiderWebCooldownSeconds = 10;
        /** Poison duration, in seconds, of the venom. */
        public int spiderVenomPoisonSeconds = 6;
        /** Seconds the venom stays armed. */
        public int spiderVenomArmSeconds = 10;
        /** Venom cooldown, in seconds. */
        public int spiderVenomCooldownSeconds = 12;
    }

    /** Current settings; replaced by {@link #loadConfig()}. */
    private static Config config = new Config();

    /**
     * Pretty printing keeps the written file readable and hand-editable, one key per line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Resolves inside Fabric's config directory, e.g. config/ancestries.json, named after MOD_ID.
     */
    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json");
    }

    /** Reads {@code config/ancestries.json}, writing the current settings when it
     * doesn't exist. A malformed file falls back to {@link Config defaults} so a
     * broken config can't crash the server. */
    public static void loadConfig() {
        // The file is only written when it is absent. Fields added to Config later never appear in
        // an existing file, though they still take their defaults when it is read.
        Path p = configPath();
        try {
            if (Files.exists(p)) {
                // Gson returns null for an empty or blank file, which is why the null check
                // follows.
                Config c = GSON.fromJson(Files.readString(p), Config.class);
                config = c != null ? c : new Config();
            } else {
                // The config directory may not exist yet on a fresh install. The parent is never
                // null because the path was resolved from a directory.
                Files.createDirectories(p.getParent());
                // At this point config still holds defaults, or whatever the last successful load
                // produced, and that is what gets written out.
                Files.writeString(p, GSON.toJson(config));
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("[{}] failed to read {} - using defaults", MOD_ID, p, e);
            // Any earlier loaded settings are discarded here too, not only the failed read.
            config = new Config();
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("[{}] initializing", MOD_ID);

        // Built-in origins are registered at mod init, before any server starts, so the later
        // loads and joins below can look them up.
        Origins.registerBuiltin();
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Runs on every server start rather than once at init, so edits to the file apply the
            // next time a server starts, e.g. on reopening a singleplayer world. The config is
            // loaded before the saved origin data.
            loadConfig();
            OriginManager.load();
        });
        // Origin assignments are only persisted here, on a normal shutdown.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> OriginManager.save());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                OriginManager.onJoin(handler.player));
        // Drops per-player power state, keyed by UUID, once the player leaves.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                PowerHandler.forget(handler.player.getUUID()));
        // Respawning creates a new player entity, so the origin's effects are applied again to
        // newPlayer.
        ServerPlayerEvents.AFTER_RESPAWN.register(
                (oldPlayer, newPlayer, alive) -> OriginManager.applyNow(newPlayer));
        PowerHandler.register();
        Kinship.register();
        VeinMiner.register();
        EndermiteManager.register();

        DragonWings.register();
        DrownedTide.register();
        CheetahPounce.register();
        CreeperBlast.register();
        SpyStrike.register();
        KeeperMinions.register();
        WitherAura.register();
        WitherHounds.register();
        SpiderCraft.register();
        OriginNpc.register();

        // Commands are added whenever the server builds its command dispatcher, not at this point
        // in init.
        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) ->
                OriginCommands.register(dispatcher));
    }
}
