package com.alrorel.ancestries.origin;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Helpers for origin passives. The apply helpers check current state and do
 * nothing when it's already in place, so they can be called repeatedly.
 */
public final class Passives {

    private Passives() {
    }

    public static void attr(ServerPlayer player, Holder<Attribute> attribute,
            Identifier id, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = player.getAttribute(attribute);
        // An entity without this attribute is left unchanged.
        if (inst == null) return;
        // An existing modifier with this id is kept as is, even if the amount differs. This makes
        // repeated calls no-ops, so a new amount needs clearAttr first.
        if (inst.getModifier(id) != null) return;
        // Transient modifiers are not saved with the player, so they must be applied again after a
        // load or respawn.
        inst.addTransientModifier(new AttributeModifier(id, amount, op));
    }

    public static void clearAttr(ServerPlayer player, Holder<Attribute> attribute,
            Identifier id) {
        AttributeInstance inst = player.getAttribute(attribute);
        if (inst != null) inst.removeModifier(id);
    }

    /**
     * Maintain an effect that never visibly expires: re-applied when missing,
     * weaker than the requested amplifier, or about to lapse.
     */
    public static void infiniteEffect(ServerPlayer player, Holder<MobEffect> effect,
            int amplifier) {
        MobEffectInstance current = player.getEffect(effect);
        // A stronger effect is left alone to run its course. At the same level, a refresh happens
        // below 260 ticks (13 s). Callers must run at least once every 260 ticks, or the effect
        // lapses.
        boolean needsRefresh = current == null
                || current.getAmplifier() < amplifier
                || (current.getAmplifier() == amplifier && current.getDuration() < 260);
        // 600 ticks is 30 s, so each refresh restores 340 ticks beyond the refresh threshold.
        if (needsRefresh) {
            // Duration 600, ambient, no particles, icon shown.
            player.addEffect(new MobEffectInstance(effect, 600, amplifier, true, false, true));
        }
    }

    public static void clearEffect(ServerPlayer player, Holder<MobEffect> effect) {
        // This removes the effect whatever its source, including one from a potion.
        player.removeEffect(effect);
    }
}
