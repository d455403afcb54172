// Stand-in for Minecraft: a kind of entity: id, size, factory and default attributes
package net.minecraft.world.entity;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final Identifier id;
    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;
    private final boolean fireImmune;
    private final Map<Holder<Attribute>, Double> attributes;

    public EntityType(Identifier id, EntityFactory<T> factory, float width, float height, float eyeHeight,
            boolean fireImmune, Map<Holder<Attribute>, Double> attributes) {
        this.id = id; this.factory = factory; this.width = width; this.height = height; this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune; this.attributes = attributes;
    }

    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }
    public T create(Level level) { return create(level, EntitySpawnReason.COMMAND); }

    /** Creates the entity standing on the given block, facing a random way, and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T e = create(level, reason);
        if (e == null) return null;
        e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        // Null when the level refuses the entity; the game returns it anyway, and also runs a
        // mob's spawn setup before adding it.
        return level.addFreshEntity(e) ? e : null;
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    float eyeHeight() { return eyeHeight; }
    public boolean fireImmune() { return fireImmune; }
    Map<Holder<Attribute>, Double> defaultAttributes() { return attributes; }

    public Component getDescription() { return BuiltInRegistries.displayName(id); }

    @Override public String toString() { return id.toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
