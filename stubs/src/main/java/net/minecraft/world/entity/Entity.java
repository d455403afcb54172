// Stand-in for Minecraft: the base of everything that lives in a level
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround, shiftKeyDown, customNameVisible;
    private Component customName;
    private Entity vehicle;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private int remainingFireTicks, airSupply = 300;
    public boolean horizontalCollision, hurtMarked;
    public int tickCount, invulnerableTime;
    public double fallDistance;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public void tick() { baseTick(); }

    public void baseTick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0f);
                remainingFireTicks--;
            }
        }
        if (isInWaterOrRain()) clearFire();
    }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean dampensVibrations() { return false; }

    // Removal
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    // Tags and names
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    // Position, rotation, movement
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void resetFallDistance() { fallDistance = 0; }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = Math.max(-90f, Math.min(90f, xRot));
    }

    /** Moves to the level and spot; components in relatives are added to the current ones; velocity is kept only where relative. */
    public boolean teleportTo(ServerLevel to, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot,
            boolean setCamera) {
        Vec3 d = deltaMovement;
        setDeltaMovement(relatives.contains(Relative.DELTA_X) ? d.x : 0, relatives.contains(Relative.DELTA_Y) ? d.y : 0,
                relatives.contains(Relative.DELTA_Z) ? d.z : 0);
        snapTo(relatives.contains(Relative.X) ? this.x + x : x, relatives.contains(Relative.Y) ? this.y + y : y,
                relatives.contains(Relative.Z) ? this.z + z : z, relatives.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot,
                relatives.contains(Relative.X_ROT) ? this.xRot + xRot : xRot);
        // Another level receives this same object; the game instead creates a copy of a non-player
        // entity there and removes the original.
        if (to != level) {
            level = to;
            to.addFreshEntity(this);
        }
        return true;
    }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return type.eyeHeight(); }
    public double getEyeY() { return y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    /**
     * partialTicks is ignored; the game interpolates between the last tick's rotation and the
     * current one.
     */
    public Vec3 getViewVector(float partialTicks) { return calculateViewVector(xRot, yRot); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    // Riding, sneaking
    public boolean isPassenger() { return vehicle != null; }
    /**
     * Only riding itself is refused; the game also checks that the vehicle can take a passenger
     * and adds this one to its passenger list.
     */
    public boolean startRiding(Entity vehicle) { if (vehicle == this) return false; this.vehicle = vehicle; return true; }
    public void stopRiding() { vehicle = null; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    // Fire, water, air
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public void igniteForSeconds(float seconds) { igniteForTicks((int) Math.floor(seconds * 20f)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = Math.min(0, remainingFireTicks); }

    /**
     * Checks only whether the block at the feet is the water block; the game tracks any water
     * fluid the bounding box touches, waterlogged blocks included.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER); }
    public boolean isUnderWater() { return level.getBlockState(BlockPos.containing(x, getEyeY(), z)).is(Blocks.WATER); }
    public boolean isInRain() {
        return level.isRainingAt(blockPosition()) || level.isRainingAt(BlockPos.containing(x, getBoundingBox().maxY, z));
    }
    public boolean isInWaterOrRain() { return isInWater() || isInRain(); }
    public int getMaxAirSupply() { return 300; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "', " + x + ", " + y + ", " + z + "]";
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
