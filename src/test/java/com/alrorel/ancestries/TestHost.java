package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origins;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

import standin.Launcher;

/**
 * Shared test setup: the mod initialised once from fabric.mod.json, as the launcher does it (without mixins),
 * and one started server. Each player gets a fresh name and a spot of its own, far from the others.
 */
final class TestHost {
    static final MinecraftServer SERVER;
    private static int players;

    static {
        // Choices from an earlier run would give the same player names an origin.
        try {
            Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("ancestries-origins.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Launcher.initialise(TestHost.class.getClassLoader());
        SERVER = new MinecraftServer();
        SERVER.start();
    }

    private TestHost() {}

    static ServerLevel level() {
        return SERVER.overworld();
    }

    /** A level the server doesn't hold: an entity moved there is as if its chunk had unloaded. */
    static ServerLevel unloaded() {
        return new ServerLevel(SERVER, Level.END, new DimensionType(false));
    }

    static ServerPlayer player() {
        int n = ++players;
        ServerPlayer p = SERVER.connect("P" + n);
        p.setPos(n * 1000 + 0.5, 64, 0.5);
        return p;
    }

    static ServerPlayer player(String origin) {
        ServerPlayer p = player();
        OriginManager.set(p, Origins.get(origin));
        return p;
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) SERVER.tick();
    }

    /** Taps sneak the given number of times, then waits for the burst to settle. */
    static void sneak(ServerPlayer p, int taps) {
        for (int i = 0; i < taps; i++) {
            p.setShiftKeyDown(true);
            tick(1);
            p.setShiftKeyDown(false);
            tick(1);
        }
        tick(Ancestries.config().sneakSettleTicks + 2);
    }

    /** Whether the player was told something containing this text. */
    static boolean told(ServerPlayer p, String text) {
        return p.messages().stream().anyMatch(m -> m.contains(text));
    }
}
