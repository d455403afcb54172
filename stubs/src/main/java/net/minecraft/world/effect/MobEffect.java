// Stand-in for Minecraft: a status effect kind, with the attribute modifier some effects carry
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final String name;
    /**
     * One attribute per effect at most in this stub; the game's effects can carry several
     * modifiers.
     */
    private final Holder<Attribute> attribute;
    private final double amountPerLevel;
    private final AttributeModifier.Operation operation;

    MobEffect(String name, Holder<Attribute> attribute, double amountPerLevel, AttributeModifier.Operation operation) {
        this.name = name; this.attribute = attribute; this.amountPerLevel = amountPerLevel; this.operation = operation;
    }

    public String getDescriptionId() { return "effect.minecraft." + name; }

    private Identifier modifierId() { return Identifier.withDefaultNamespace("effect." + name); }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        AttributeInstance inst = attribute == null ? null : entity.getAttribute(attribute);
        if (inst == null) return;
        inst.removeModifier(modifierId());
        inst.addTransientModifier(new AttributeModifier(modifierId(), amountPerLevel * (amplifier + 1), operation));
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        AttributeInstance inst = attribute == null ? null : entity.getAttribute(attribute);
        if (inst != null) inst.removeModifier(modifierId());
    }

    @Override public String toString() { return name; }
}
