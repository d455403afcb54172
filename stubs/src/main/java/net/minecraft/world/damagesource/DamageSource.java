// Stand-in for Minecraft: one instance of damage: its type and who caused it
package net.minecraft.world.damagesource;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    // Tag membership as the game's data packs define it, for the types this stand-in has.
    private static final Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> TAGS = Map.of(
            DamageTypeTags.IS_FALL, List.of(DamageTypes.FALL),
            DamageTypeTags.IS_FIRE, List.of(DamageTypes.ON_FIRE, DamageTypes.IN_FIRE, DamageTypes.LAVA),
            DamageTypeTags.IS_EXPLOSION, List.of(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION),
            DamageTypeTags.IS_DROWNING, List.of(DamageTypes.DROWN),
            DamageTypeTags.BYPASSES_INVULNERABILITY, List.of(DamageTypes.GENERIC_KILL));

    private final ResourceKey<DamageType> type;
    private final Entity directEntity, causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null); }

    public Entity getEntity() { return causingEntity; }
    /**
     * Builds a new DamageType holding only the message id on each call; the game returns the
     * registered type with its scaling, exhaustion and effects.
     */
    public DamageType type() { return new DamageType(type.identifier().getPath()); }
    public String getMsgId() { return type.identifier().getPath(); }
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(TagKey<DamageType> tag) { return TAGS.getOrDefault(tag, List.of()).contains(type); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
