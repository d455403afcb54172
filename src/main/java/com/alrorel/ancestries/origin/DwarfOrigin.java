package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.power.DwarfLeapPower;
import com.alrorel.ancestries.origin.power.VeinMinerPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Dwarf. A smaller scale, bonus armour and permanent Haste I.
 */
public final class DwarfOrigin implements Origin {

    private static final Identifier SCALE_MODIFIER =
            Ancestries.id("dwarf_scale");
    private static final Identifier ARMOR_MODIFIER =
            Ancestries.id("dwarf_hide");

    private final List<Power> powers;

    /**
     * The list is immutable, so callers of powers() cannot add or remove powers.
     */
    public DwarfOrigin() {
        powers = List.of(new VeinMinerPower(), new DwarfLeapPower());
    }

    @Override
    public String id() {
        return "dwarf";
    }

    @Override
    public Component displayName() {
        return Component.literal("Dwarf").withStyle(ChatFormatting.GOLD);
    }

    @Override
    public List<Component> description() {
        // Config values are read on each call. The armour bonus is truncated, so 2.5 shows as "+2
        // armour".
        return List.of(
                Component.literal("• About 1.5 blocks tall - fits where others can't"),
                Component.literal("• Permanent Haste I and +"
                        + (int) Ancestries.config().dwarfArmorBonus + " armour"),
                Component.literal("• Vein Miner (double-sneak): arm it, then break a block to shatter"),
                Component.literal("  up to " + Ancestries.config().dwarfVeinMax + " connected blocks. "
                        + Ancestries.config().dwarfVeinCooldownSeconds + "s cooldown."),
                Component.literal("• Rock Launch (triple-sneak): kick ~10 blocks straight up - no fall"),
                Component.literal("  damage on the way down. "
                        + Ancestries.config().dwarfLeapCooldownSeconds + "s cooldown."));
    }

    @Override
    public void applyPassives(ServerPlayer player) {
        // Scale's base is 1.0, so the offset turns the configured size into an additive modifier.
        // For example, dwarfScale 0.75 gives -0.25.
        double amount = Ancestries.config().dwarfScale - 1.0;
        Passives.attr(player, Attributes.SCALE, SCALE_MODIFIER, amount,
                AttributeModifier.Operation.ADD_VALUE);
        Passives.attr(player, Attributes.ARMOR, ARMOR_MODIFIER,
                Ancestries.config().dwarfArmorBonus,
                AttributeModifier.Operation.ADD_VALUE);
        // Amplifier 0 is Haste I, topped up only when missing or near expiry.
        Passives.infiniteEffect(player, MobEffects.HASTE, 0);
    }

    @Override
    public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.SCALE, SCALE_MODIFIER);
        Passives.clearAttr(player, Attributes.ARMOR, ARMOR_MODIFIER);
        Passives.clearEffect(player, MobEffects.HASTE);
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
