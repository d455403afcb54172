/*
 * Describes the spider origin for players: it builds the chat lines shown for it, adds and removes
 * attribute modifiers, and hands out its two powers. The description is rebuilt from
 * Ancestries.config() on each call, so its numbers follow the current settings. applyPassives and
 * removePassives use the same three modifier identifiers, which is how removal targets the
 * modifiers that were added. Removal also calls SpiderCraft.end for the player.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.SpiderCraft;
import com.alrorel.ancestries.origin.power.VenomStrikePower;
import com.alrorel.ancestries.origin.power.WebShotPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Spider: no fall damage, wall climbing, low frame, and web shot + venom poison.*/
public final class SpiderOrigin implements Origin {

    private static final Identifier SCALE_MODIFIER = Ancestries.id("spider_scale");
    private static final Identifier HEALTH_MODIFIER = Ancestries.id("spider_frail");
    private static final Identifier FALL_MODIFIER = Ancestries.id("spider_light");

    /**
     * One list per origin instance, returned to every caller of powers(). Its order, web shot then
     * venom, matches the double-sneak then triple-sneak order given in the description.
     */
    private final List<Power> powers = List.of(new WebShotPower(), new VenomStrikePower());

    @Override public String id() { return "spider"; }

    @Override public Component displayName() {
        return Component.literal("Spider").withStyle(ChatFormatting.DARK_GREEN);
    }

    @Override public List<Component> description() {
        Ancestries.Config c = Ancestries.config();
        // Hearts are derived, not stored: with spiderHealthPenalty 6 the line reads (20-6)/2 = 7
        // hearts, and a penalty of 5 gives 7.5, which the int cast truncates to 7. The web patch
        // side is radius*2+1, so radius 2 shows 5x5.
        return List.of(
                Component.literal("• Climbs walls - press into one to go up, sneak to cling; no fall damage"),
                Component.literal("• ~1.44 blocks tall - fits a 1.5-block gap without crouching"),
                Component.literal("• " + (int) ((20f - c.spiderHealthPenalty) / 2f)
                        + " hearts; spiders never target you"),
                Component.literal("• DOWNSIDE: only the chestplate + leggings slots - no helmet or boots"),
                Component.literal("• Web Shot (double-sneak): a " + (c.spiderWebRadius * 2 + 1) + "x" + (c.spiderWebRadius * 2 + 1)
                        + " patch of cobwebs on the surface you're looking at"),
                Component.literal("  (up to " + c.spiderWebRange + " blocks; webs blocked by terrain don't appear). "
                        + c.spiderWebCooldownSeconds + "s."),
                Component.literal("• Venom (triple-sneak): your next hit adds Poison for "
                        + c.spiderVenomPoisonSeconds + "s. " + c.spiderVenomCooldownSeconds + "s.")
        );
    }

    @Override public void applyPassives(ServerPlayer player) {
        // SCALE is added to, so the modifier is spiderScale minus 1.0. With spiderScale 0.8 it
        // adds -0.2, and a 1.8-block player ends up 1.44 tall.
        Passives.attr(player, Attributes.SCALE, SCALE_MODIFIER, Ancestries.config().spiderScale - 1.0,
                AttributeModifier.Operation.ADD_VALUE);
        // A penalty of zero or less adds no health modifier at all.
        if (Ancestries.config().spiderHealthPenalty > 0f) {
            Passives.attr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER,
                    -Ancestries.config().spiderHealthPenalty, AttributeModifier.Operation.ADD_VALUE);
        }
        // Adding -1.0 to the fall damage multiplier takes the default 1.0 to 0, which removes fall
        // damage.
        Passives.attr(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_MODIFIER, -1.0,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.SCALE, SCALE_MODIFIER);
        Passives.clearAttr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER);
        Passives.clearAttr(player, Attributes.FALL_DAMAGE_MULTIPLIER, FALL_MODIFIER);
        SpiderCraft.end(player);
    }

    @Override public List<Power> powers() { return powers; }
}
