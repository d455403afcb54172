package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.DragonWings;
import com.alrorel.ancestries.origin.power.FireBreathPower;
import com.alrorel.ancestries.origin.power.SkywardPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Dragon. Permanent Strength I, a larger scale, bonus armour and no fall
 * damage. Removing the origin also ends any active Skyward glide.
 */
public final class DragonOrigin implements Origin {

    private static final Identifier SCALE_MODIFIER =
            Ancestries.id("dragon_scale");
    private static final Identifier ARMOR_MODIFIER =
            Ancestries.id("dragon_hide");
    private static final Identifier FALL_MODIFIER =
            Ancestries.id("dragon_no_fall");

    private final List<Power> powers = List.of(
            new SkywardPower(),
            new FireBreathPower());

    @Override
    public String id() {
        return "dragon";
    }

    @Override
    public Component displayName() {
        return Component.literal("Dragon").withStyle(ChatFormatting.RED);
    }

    @Override
    public List<Component> description() {
        var c = Ancestries.config();
        // The cast applies before the division, so this is integer halving of armour points: a
        // bonus of 5.0 gives 5 / 2 = 2 bars, and 6.0 gives 3.
        return List.of(
                Component.literal("• Permanent Strength I; +"
                        + (int) c.dragonArmorBonus / 2 + " armour bars; no fall damage; immune to fire & lava"),
                Component.literal("• Can't wear diamond or netherite armour (leather/copper/chain/iron/gold ok)"),
                Component.literal("• Big (~" + c.dragonScale + "x) - too tall for a 2-block doorway"),
                Component.literal("  unless you sneak through it"),
                Component.literal("• Skyward (double-sneak): blast ~65 blocks straight up, then glide"),
                Component.literal("  on an invisible elytra until you next touch the ground."),
                Component.literal("  " + (c.dragonSkywardCooldownSeconds / 60) + "-minute cooldown."),
                Component.literal("• Fire Breath (triple-sneak): ignite the creature you're looking"),
                Component.literal("  at within " + (int) c.dragonBreathRange + " blocks - burns for "
                        + (int) c.dragonBreathIgniteSeconds + "s, plus 1.5 hearts on ignition."));
    }

    @Override
    public void applyPassives(ServerPlayer player) {
        // Scale's base is 1.0 and the modifier is added to it, so the config holds the target
        // size. For example, dragonScale 1.5 becomes +0.5.
        Passives.attr(player, Attributes.SCALE, SCALE_MODIFIER,
                Ancestries.config().dragonScale - 1.0,
                AttributeModifier.Operation.ADD_VALUE);
        Passives.attr(player, Attributes.ARMOR, ARMOR_MODIFIER,
                Ancestries.config().dragonArmorBonus,
                AttributeModifier.Operation.ADD_VALUE);
        // Adding -1.0 to the multiplier's base of 1.0 leaves 0, so falls deal no damage whatever
        // their height.
        Passives.attr(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_MODIFIER, -1.0,
                AttributeModifier.Operation.ADD_VALUE);
        // Amplifier 0 means Strength I. It is refreshed only when missing, weaker, or under 260
        // ticks from expiring.
        Passives.infiniteEffect(player, MobEffects.STRENGTH, 0);
    }

    @Override
    public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.SCALE, SCALE_MODIFIER);
        Passives.clearAttr(player, Attributes.ARMOR, ARMOR_MODIFIER);
        Passives.clearAttr(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_MODIFIER);
        Passives.clearEffect(player, MobEffects.STRENGTH);
        // This is called after the attribute and effect clean-up, so leaving the origin mid-glide
        // does not leave the Skyward glide running.
        DragonWings.end(player);
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
