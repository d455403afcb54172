// Stand-in for Minecraft: the online players
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Puts the player at the overworld's spawn, standing, and online. */
    public void placeNewPlayer(ServerPlayer player) {
        player.snapTo(0.5, 64, 0.5, 0f, 0f);
        player.setOnGround(true);
        player.level().addFreshEntity(player);
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /** A fresh entity for the player at the overworld spawn, full health; alive = coming back from the End. */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getScoreboardName(), old.getUUID());
        fresh.setGameMode(old.gameMode());
        fresh.entityTags().addAll(old.entityTags());
        if (alive) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++) fresh.getInventory().setItem(i, old.getInventory().getItem(i));
        }
        old.remove(Entity.RemovalReason.CHANGED_DIMENSION);
        // The game instead puts the player at their respawn point (a bed or anchor) or the world
        // spawn, and can respawn into another dimension.
        fresh.snapTo(0.5, 64, 0.5, 0f, 0f);
        fresh.setOnGround(true);
        level.addFreshEntity(fresh);
        int at = players.indexOf(old);
        if (at >= 0) players.set(at, fresh); else players.add(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, alive);
        return fresh;
    }
}
