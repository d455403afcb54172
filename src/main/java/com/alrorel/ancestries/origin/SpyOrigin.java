/*
 * Describes the spy origin: description lines built from the current config, two attribute
 * modifiers for health and fall damage, and the Vanish and Assassinate powers. Each modifier
 * identifier is used by both applyPassives and removePassives, so the pair adds and clears the
 * same modifiers.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.power.AssassinatePower;
import com.alrorel.ancestries.origin.power.VanishPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Spy: 1 heart, no fall damage, undetectable - with Vanish and Assassinate.*/
public final class SpyOrigin implements Origin {

    private static final Identifier HEALTH_MODIFIER = Ancestries.id("spy_glass");
    private static final Identifier FALL_MODIFIER = Ancestries.id("spy_no_fall");

    /**
     * Vanish comes first and Assassinate second, matching the double-sneak then triple-sneak order
     * in the description.
     */
    private final List<Power> powers = List.of(new VanishPower(), new AssassinatePower());

    @Override public String id() { return "spy"; }

    @Override public Component displayName() {
        return Component.literal("Spy").withStyle(ChatFormatting.GRAY);
    }

    @Override public List<Component> description() {
        Ancestries.Config c = Ancestries.config();
        // The combat lock is shown in whole minutes by integer division: 120 s reads 2 min, while
        // 90 s reads 1 min.
        return List.of(
                Component.literal("• 1 heart. No fall damage. No armour will save you."),
                Component.literal("• Sculk sensors, shriekers and wardens never hear you"),
                Component.literal("• Vanish (double-sneak): " + c.spyVanishSeconds
                        + "s invisible + Speed I. No non-boss mob can see or touch you while it lasts."),
                Component.literal("  Then a " + c.spyVanishResetSeconds + "s reset."),
                Component.literal("• Assassinate (triple-sneak): out of combat " + (c.spyCombatLockSeconds / 60)
                        + " min to prime. Your next hit drops the target"),
                Component.literal("  to 1 heart and Poisons them for " + c.spyAssassinatePoisonSeconds
                        + "s - they can't heal out of it.")
        );
    }

    @Override public void applyPassives(ServerPlayer player) {
        // Max health is shifted from the default 20 to spyHealth. With spyHealth 2 the modifier is
        // -18, leaving 2 health, which is one heart.
        Passives.attr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER, Ancestries.config().spyHealth - 20.0,
                AttributeModifier.Operation.ADD_VALUE);
        // -1.0 on the fall damage multiplier brings it from 1.0 to 0.
        Passives.attr(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_MODIFIER, -1.0,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER);
        Passives.clearAttr(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_MODIFIER);
    }

    @Override public List<Power> powers() { return powers; }
}
