package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.power.PouncePower;
import com.alrorel.ancestries.origin.power.SprintBurstPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Cheetah. Permanent Speed I, a higher jump and a larger safe fall distance,
 * paid for with reduced max health.
 */
public final class CheetahOrigin implements Origin {

    /**
     * Each identifier marks one modifier, so applyPassives can see that it is already present and
     * removePassives can remove exactly that modifier.
     */
    private static final Identifier JUMP_MODIFIER =
            Ancestries.id("cheetah_jump");
    private static final Identifier HEALTH_MODIFIER =
            Ancestries.id("cheetah_fragile");
    private static final Identifier FALL_MODIFIER =
            Ancestries.id("cheetah_light_feet");

    private final List<Power> powers = List.of(
            new SprintBurstPower(),
            new PouncePower());

    @Override
    public String id() {
        return "cheetah";
    }

    @Override
    public Component displayName() {
        return Component.literal("Cheetah").withStyle(ChatFormatting.YELLOW);
    }

    @Override
    public List<Component> description() {
        // The text is rebuilt from the config on each call. Int casts truncate: a safe-fall bonus
        // of 4.0 reads "~7 blocks" (the base 3 plus the bonus), and a health penalty of 3.0 points
        // shows as 1 heart. The burst level is shown +1 because effect amplifiers start at 0.
        var c = Ancestries.config();
        return List.of(
                Component.literal("• Permanent Speed I; jumps about 3 blocks high"),
                Component.literal("• Light feet - no fall damage under ~"
                        + (int) (3.0 + c.cheetahSafeFallBonus) + " blocks"),
                Component.literal("• Fragile - " + (int) (c.cheetahHealthPenalty / 2.0F)
                        + " fewer hearts"),
                Component.literal("• Sprint Burst (double-sneak): "
                        + c.cheetahSprintBurstSeconds + "s of Speed "
                        + (c.cheetahSprintBurstLevel + 1) + ". "
                        + c.cheetahSprintBurstCooldownSeconds + "s cooldown."),
                Component.literal("• Pounce (triple-sneak): leap up; the FIRST hit you land on the"),
                Component.literal("  way down deals " + (int) c.cheetahPounceMultiplier
                        + "x damage. " + c.cheetahPounceCooldownSeconds
                        + "s cooldown - miss and it's wasted."));
    }

    @Override
    public void applyPassives(ServerPlayer player) {
        Passives.infiniteEffect(player, MobEffects.SPEED, 0);
        // Passives.attr returns early when the id is already present, so a changed config amount
        // only takes effect after the modifier has been cleared.
        Passives.attr(player, Attributes.JUMP_STRENGTH, JUMP_MODIFIER,
                Ancestries.config().cheetahJumpBonus,
                AttributeModifier.Operation.ADD_VALUE);
        Passives.attr(player, Attributes.SAFE_FALL_DISTANCE, FALL_MODIFIER,
                Ancestries.config().cheetahSafeFallBonus,
                AttributeModifier.Operation.ADD_VALUE);
        // The modifier is skipped when the penalty is zero or negative, so a negative config value
        // never becomes a health bonus.
        if (Ancestries.config().cheetahHealthPenalty > 0.0F) {
            Passives.attr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER,
                    -Ancestries.config().cheetahHealthPenalty,
                    AttributeModifier.Operation.ADD_VALUE);
        }
    }

    @Override
    public void removePassives(ServerPlayer player) {
        Passives.clearEffect(player, MobEffects.SPEED);
        Passives.clearAttr(player, Attributes.JUMP_STRENGTH, JUMP_MODIFIER);
        Passives.clearAttr(player, Attributes.SAFE_FALL_DISTANCE, FALL_MODIFIER);
        // This runs even when applyPassives skipped the health modifier, because removal only
        // looks the modifier up by id.
        Passives.clearAttr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER);
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
