// Stand-in for Minecraft: a projectile with an owner
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private Entity owner;
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /**
     * This returns only the stored entity; the game can find the owner again by its UUID.
     */
    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; ownerUUID = owner == null ? null : owner.getUUID(); }
    public UUID getOwnerUUID() { return ownerUUID; }
}
