// Stand-in for Minecraft: a level: time, weather, a block map (absent = air) and its entities
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final int MIN_Y = -64, MAX_Y = 320;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;
    private boolean raining;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType) {
        this.dimension = dimension; this.dimensionType = dimensionType;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType; }
    public boolean isClientSide() { return false; }
    /**
     * This is always null in this stub; a server-side level in the game returns its server.
     */
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }

    // Time and weather
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setRaining(boolean raining) { this.raining = raining; }
    /**
     * The game also needs the biome at that position to have rain, not snow or none.
     */
    public boolean isRainingAt(BlockPos pos) { return raining && canSeeSky(pos); }
    public boolean isBrightOutside() { return dimensionType.hasSkyLight() && Math.floorMod(dayTime, 24000L) < 12000 && !raining; }

    /**
     * Any non-air block above blocks the sky here, glass included; the game compares sky light,
     * which glass lets through.
     */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.max(pos.getY(), MIN_Y); y < MAX_Y; y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    // Blocks
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * This is always null: this stub keeps no block entities.
     */
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return null; }

    /** Places the state; false when it was already there. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and positions outside the build height are stored, unlike the game,
        // which rejects those and sends neighbour updates.
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos.immutable(), state);
        return old != state && !(old == null && state.isAir());
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        // The game replaces the block with any fluid it held and plays the break effect; here the
        // block simply becomes air.
        return removeBlock(pos, false);
    }

    /**
     * Level events and sounds do nothing in this stub.
     */
    public void levelEvent(int type, BlockPos pos, int data) {}
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch) {}

    /** True when no solid block overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Every motion-blocking block counts as a full cube here, and entities and the world
        // border are not checked as they are in the game.
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).blocksMotion() && box.intersects(x, y, z, x + 1, y + 1, z + 1))
                        return false;
        return true;
    }

    public boolean noCollision(AABB box) { return noCollision(null, box); }

    /** Walks the blocks along the ray; the first one the context stops at is hit on the face the ray entered. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo(), d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double ddx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.x), ddy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.y),
                ddz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * ddx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * ddy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * ddz;
        Direction face = nearest(from.subtract(to));
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (ctx.stopsAt(getBlockState(pos))) return new BlockHitResult(from.add(d.scale(t)), face, pos, t == 0);
            if (tx <= ty && tx <= tz) {
                t = tx; tx += ddx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; ty += ddy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; tz += ddz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearest(from.subtract(to)), BlockPos.containing(to));
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ax >= ay && ax >= az) return v.x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.y >= 0 ? Direction.UP : Direction.DOWN;
        return v.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // Entities: an entity is here while it is not removed and still names this level
    protected boolean isHere(Entity e) { return !e.isRemoved() && e.level() == this; }
    protected Collection<Entity> entityStore() { return entities.values(); }

    public boolean addFreshEntity(Entity e) {
        Entity there = entities.get(e.getUUID());
        if (e.isRemoved() || there != null && there != e && isHere(there)) return false;
        entities.put(e.getUUID(), e);
        return true;
    }

    protected Entity entity(UUID id) {
        Entity e = entities.get(id);
        return e != null && isHere(e) ? e : null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (isHere(e) && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                out.add(type.cast(e));
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }
}
