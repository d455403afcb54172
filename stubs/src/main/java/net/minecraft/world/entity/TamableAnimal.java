// Stand-in for Minecraft: an animal a player can tame and own
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public void tame(Player player) { setTame(true, true); setOwner(player); }
    /**
     * Ignores applyTamingSideEffects, which in the game raises a tamed wolf's max health, for
     * example.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; }
    public void setOwner(LivingEntity owner) { ownerUUID = owner == null ? null : owner.getUUID(); }
    public UUID getOwnerUUID() { return ownerUUID; }

    public LivingEntity getOwner() {
        if (ownerUUID == null || !(level() instanceof ServerLevel sl)) return null;
        return sl.getEntity(ownerUUID) instanceof LivingEntity l ? l : null;
    }

    public boolean isOwnedBy(LivingEntity entity) { return entity != null && entity.getUUID().equals(ownerUUID); }
}
