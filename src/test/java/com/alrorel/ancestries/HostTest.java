/*
 * Checks host start-up. Starting a new MinecraftServer writes a default ancestries.json or reads
 * an edited one, and keeps defaults for missing keys or a malformed file. Each player's ancestry
 * choice is saved to ancestries-origins.json and read back. The glide mixin is checked through
 * MixinScenarios.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The host's start: config and saved choices load on server start; the launcher applies the mixins. */
class HostTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("ancestries.json");

    @Test
    void startWritesDefaultConfigReadsEditsAndFallsBackOnMalformed() throws Exception {
        // Starts the shared test host first, so the later starts below run against an existing
        // level.
        TestHost.level();
        Files.deleteIfExists(CONFIG);
        // With no file present, start writes the defaults, including dwarfVeinMax of 25.
        new MinecraftServer().start();
        assertTrue(Files.readString(CONFIG).contains("\"dwarfVeinMax\": 25"));

        // A file with one key changes only that value; nagUntilChosen keeps its default.
        Files.writeString(CONFIG, "{\"dwarfVeinMax\": 7}");
        new MinecraftServer().start();
        assertEquals(7, Ancestries.config().dwarfVeinMax);
        assertTrue(Ancestries.config().nagUntilChosen, "a key missing from the file keeps its default");

        // Unparsable JSON falls back to the default 25.
        Files.writeString(CONFIG, "{ not json");
        new MinecraftServer().start();
        assertEquals(25, Ancestries.config().dwarfVeinMax);
        // Deletes the file so the next start writes defaults again.
        Files.delete(CONFIG);
    }

    @Test
    void choiceIsSavedAndReadBackOnNextStart() throws Exception {
        ServerPlayer p = TestHost.player("spider");
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("ancestries-origins.json"));
        // The saved file maps the player's UUID string to the id "spider".
        assertTrue(saved.contains("\"" + p.getStringUUID() + "\": \"spider\""));
        new MinecraftServer().start();
        assertEquals("spider", OriginManager.get(p).id());
    }

    @Test
    void launcherAppliesTheGlideMixin() throws Exception {
        // The scenario must return exactly {true, false}.
        assertArrayEquals(new boolean[] {true, false}, (boolean[]) MixinScenarios.call("dragonGlide"));
    }
}
