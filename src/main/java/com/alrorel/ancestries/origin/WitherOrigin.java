/*
 * Describes the wither origin: description lines from the current config, one max-health modifier,
 * and the Wither Skull and Double Jump powers. removePassives clears that modifier and also calls
 * WitherAura.end and WitherHounds.dismissAll, neither of which applyPassives has a counterpart
 * for.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.WitherAura;
import com.alrorel.ancestries.WitherHounds;
import com.alrorel.ancestries.origin.power.DoubleJumpPower;
import com.alrorel.ancestries.origin.power.WitherSkullPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Wither: bonus health, Wither-effect immunity, skull + double jump, two hound guards, burns in sunlight.*/
public final class WitherOrigin implements Origin {

    private static final Identifier HEALTH_MODIFIER = Ancestries.id("wither_vitality");

    /**
     * Skull first (double-sneak) and double jump second (triple-sneak), as the description lists
     * them.
     */
    private final List<Power> powers = List.of(new WitherSkullPower(), new DoubleJumpPower());

    @Override public String id() { return "wither"; }

    @Override public Component displayName() {
        return Component.literal("Wither").withStyle(ChatFormatting.DARK_GRAY);
    }

    @Override public List<Component> description() {
        Ancestries.Config c = Ancestries.config();
        // Derived numbers: witherHealthBonus 10 gives (20+10)/2 = 15 hearts.
        // witherHoundRespawnSeconds 300 shows 5 min, with integer division dropping leftover
        // seconds. witherSunDamage 2.0 shows 1.0 hearts/second, because two health points make a
        // heart.
        return List.of(
                Component.literal("• " + (int) ((20f + c.witherHealthBonus) / 2f) + " hearts; immune to the Wither effect"),
                Component.literal("• Wither skeletons and the Wither boss never target you"),
                Component.literal("• 2 nether hounds guard you (half-strength wither skeletons that fight"),
                Component.literal("  like wolves); if they fall it's " + (c.witherHoundRespawnSeconds / 60)
                        + " min before they're back"),
                Component.literal("• DOWNSIDE: direct sunlight burns you for "
                        + (c.witherSunDamage / 2f) + " hearts/second"),
                Component.literal("• Wither Skull (double-sneak): fire a skull like the boss's. "
                        + c.witherSkullCooldownSeconds + "s."),
                Component.literal("• Double Jump (triple-sneak): bank " + c.witherDoubleJumpGrant
                        + " mid-air jumps, up to " + c.witherDoubleJumpMax + ".")
        );
    }

    @Override public void applyPassives(ServerPlayer player) {
        // The bonus is added straight to max health, so 10 here means 5 extra hearts.
        Passives.attr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER, Ancestries.config().witherHealthBonus,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER);
        WitherAura.end(player);
        WitherHounds.dismissAll(player);
    }

    @Override public List<Power> powers() { return powers; }
}
