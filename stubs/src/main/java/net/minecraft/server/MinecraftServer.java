// Stand-in for Minecraft: the server: levels, players, commands, the tick loop and its Fabric events
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<String> messages = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();
    private int tickCount;

    /** Creates the overworld (all air), the player list and the commands (firing CommandRegistrationCallback). */
    public MinecraftServer() {
        createLevel(Level.OVERWORLD.identifier());
        playerList = new PlayerList(this);
        commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext() {});
    }

    public ServerLevel createLevel(Identifier dimension) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimension);
        boolean sky = !key.equals(Level.NETHER) && !key.equals(Level.END);
        return levels.computeIfAbsent(key, k -> new ServerLevel(this, k, new DimensionType(sky)));
    }

    public void start() {
        // Only SERVER_STARTING fires; a Fabric server also fires SERVER_STARTED once started.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /** Fires SERVER_STOPPING, then disconnects everyone. */
    public void stop() {
        // SERVER_STOPPED never fires here, unlike on a Fabric server.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) disconnect(p);
    }

    /** Queued tasks, then every level (time and entities), then the tick count, then END_SERVER_TICK. */
    public void tick() {
        // START_SERVER_TICK and the world tick events never fire here, unlike on a Fabric server.
        runAllTasks();
        for (ServerLevel level : levels.values()) level.tick();
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void execute(Runnable task) { tasks.add(task); }
    public void runAllTasks() { for (Runnable r; (r = tasks.poll()) != null; ) r.run(); }

    /** An offline-mode player joins at the overworld spawn; JOIN fires. */
    public ServerPlayer connect(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld(), name, id);
        playerList.placeNewPlayer(player);
        // Only JOIN fires; a Fabric server fires INIT before it.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, this);
        return player;
    }

    public void disconnect(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        playerList.remove(player);
    }

    public ServerPlayer respawn(ServerPlayer old, boolean alive) { return playerList.respawn(old, alive); }

    public void setOperator(ServerPlayer player, boolean op) {
        if (op) operators.add(player.getUUID()); else operators.remove(player.getUUID());
    }

    /**
     * Every operator gets level 4 here; the game uses the level in its ops list.
     */
    public int getProfilePermissions(ServerPlayer player) { return operators.contains(player.getUUID()) ? 4 : 0; }

    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, this, null, 4, "Server"); }

    @Override public void sendSystemMessage(Component message) { messages.add(message.getString()); }
    /** Plain text of what the console was told. */
    public List<String> messages() { return Collections.unmodifiableList(messages); }
    public void clearMessages() { messages.clear(); }

    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public int getTickCount() { return tickCount; }
}
