// Stand-in for Minecraft: a level on the server: ticks its time and entities
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public void setDayTime(long time) { dayTime = time; }
    public Entity getEntity(UUID id) { return entity(id); }

    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityStore()) if (isHere(e)) out.add(e);
        return out;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        // Nothing is sent here; the game sends the particles to nearby players and returns how
        // many got them.
        return 0;
    }

    /** One game tick: time advances, every entity ticks, the removed ones leave. */
    public void tick() {
        gameTime++;
        // Day time always advances here, without the game's daylight-cycle rule.
        dayTime++;
        for (Entity e : getAllEntities()) if (isHere(e)) e.tick();
        entityStore().removeIf(e -> !isHere(e));
    }

    @Override public String toString() { return "ServerLevel[" + dimension().identifier() + "]"; }
}
