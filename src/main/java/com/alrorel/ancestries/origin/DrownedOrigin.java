/*
 * Defines the Drowned origin: an aqua name, a tooltip reading two config values, and passives for
 * underwater mining, water movement, Dolphin's Grace and Night Vision. Its one power is Tide Dash.
 * removePassives clears more than applyPassives grants: it also removes Conduit Power and resets
 * DrownedTide's state for the player, so the origin's water-related effects end with it.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.DrownedTide;
import com.alrorel.ancestries.origin.power.TideDashPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Drowned. Dolphin's Grace, permanent Night Vision, and bonuses to
 * submerged mining speed and water movement efficiency.
 */
public final class DrownedOrigin implements Origin {

    private static final Identifier MINING_MODIFIER =
            Ancestries.id("drowned_mining");
    private static final Identifier SWIM_MODIFIER =
            Ancestries.id("drowned_swim");

    private final List<Power> powers = List.of(new TideDashPower());

    @Override
    public String id() {
        return "drowned";
    }

    @Override
    public Component displayName() {
        return Component.literal("Drowned").withStyle(ChatFormatting.AQUA);
    }

    @Override
    public List<Component> description() {
        return List.of(
                Component.literal("• Breathes underwater - drowns on land after "
                        + Ancestries.config().drownedLandGraceSeconds + "s; any water tops you back up"),
                Component.literal("• Dolphin's Grace, full-speed underwater mining, glides through water"),
                Component.literal("• Conduit Power (night vision) while fully submerged"),
                Component.literal("• Permanent Night Vision; Drowned mobs treat you as kin (never attack you)"),
                Component.literal("• Tide Dash (double-sneak, in water): shoot forward ~10 blocks. "
                        + Ancestries.config().drownedDashCooldownSeconds + "s."));
    }

    @Override
    public void applyPassives(ServerPlayer player) {
        // Vanilla submerged mining speed is 0.2, so adding 0.8 brings it to 1.0. Mining underwater
        // then runs at full speed, as the tooltip claims.
        Passives.attr(player, Attributes.SUBMERGED_MINING_SPEED, MINING_MODIFIER, 0.8,
                AttributeModifier.Operation.ADD_VALUE);
        // This is a fixed +0.6 on water movement efficiency, not read from config.
        Passives.attr(player, Attributes.WATER_MOVEMENT_EFFICIENCY, SWIM_MODIFIER, 0.6,
                AttributeModifier.Operation.ADD_VALUE);
        Passives.infiniteEffect(player, MobEffects.DOLPHINS_GRACE, 0);
        Passives.infiniteEffect(player, MobEffects.NIGHT_VISION, 0);
    }

    @Override
    public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.SUBMERGED_MINING_SPEED, MINING_MODIFIER);
        Passives.clearAttr(player, Attributes.WATER_MOVEMENT_EFFICIENCY, SWIM_MODIFIER);
        Passives.clearEffect(player, MobEffects.DOLPHINS_GRACE);
        // Conduit Power is not granted by applyPassives, but the tooltip lists it as a Drowned
        // trait. Clearing it here stops it outlasting the origin.
        Passives.clearEffect(player, MobEffects.CONDUIT_POWER);
        Passives.clearEffect(player, MobEffects.NIGHT_VISION);
        // DrownedTide.reset runs last, after every attribute and effect has been removed.
        DrownedTide.reset(player);
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
