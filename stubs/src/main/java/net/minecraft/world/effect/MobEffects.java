// Stand-in for Minecraft: the built-in status effects
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffects {
    private MobEffects() {}

    public static final Holder<MobEffect> SPEED = register("speed", Attributes.MOVEMENT_SPEED, 0.2, Operation.ADD_MULTIPLIED_TOTAL);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", Attributes.MOVEMENT_SPEED, -0.15, Operation.ADD_MULTIPLIED_TOTAL);
    public static final Holder<MobEffect> HASTE = register("haste", Attributes.ATTACK_SPEED, 0.1, Operation.ADD_MULTIPLIED_TOTAL);
    public static final Holder<MobEffect> STRENGTH = register("strength", Attributes.ATTACK_DAMAGE, 3, Operation.ADD_VALUE);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", Attributes.ATTACK_DAMAGE, -4, Operation.ADD_VALUE);
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> WITHER = register("wither");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> LEVITATION = register("levitation");
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power");
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace");

    /**
     * Effects made here carry no attribute and no behaviour; in the game poison, wither,
     * regeneration and others act on the entity each tick.
     */
    private static Holder<MobEffect> register(String name) { return register(name, null, 0, null); }

    private static Holder<MobEffect> register(String name, Holder<Attribute> attr, double amount, Operation op) {
        return Holder.direct(new MobEffect(name, attr, amount, op));
    }
}
