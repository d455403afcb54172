/*
 * Defines the Keeper origin: a dark green name, a config-driven tooltip, a max-health bonus
 * modifier, and the Summon Pack and Cycle Beast powers. removePassives removes the health modifier
 * by its identifier and then dismisses the player's minions through KeeperMinions, so the summoned
 * beasts do not outlive the origin.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.KeeperMinions;
import com.alrorel.ancestries.origin.power.CycleBeastPower;
import com.alrorel.ancestries.origin.power.SummonPackPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Keeper. Bonus max health and two powers: summon a pack of the selected
 * beast (double-sneak) and cycle which beast the pack is (triple-sneak).
 * Removing the origin dismisses all of the player's minions.
 */
public final class KeeperOrigin implements Origin {

    /**
     * The identifier lets repeated applyPassives calls find the existing health bonus instead of
     * stacking a second one.
     */
    private static final Identifier HEALTH_MODIFIER =
            Ancestries.id("keeper_commander");

    private final List<Power> powers;

    public KeeperOrigin() {
        powers = List.of(new SummonPackPower(), new CycleBeastPower());
    }

    @Override
    public String id() {
        return "keeper";
    }

    @Override
    public Component displayName() {
        return Component.literal("Keeper").withStyle(ChatFormatting.DARK_GREEN);
    }

    @Override
    public List<Component> description() {
        var c = Ancestries.config();
        // Health points are halved and truncated into hearts: a bonus of 5.0 shows as "+2 hearts".
        return List.of(
                Component.literal("• +" + (int) (c.keeperHealthBonus / 2.0F)
                        + " hearts - no powers of your own, you fight through beasts"),
                Component.literal("• Summon Pack (double-sneak): 3 of the selected beast. They stay"),
                Component.literal("  until killed and defend you. Up to " + c.keeperMinionCap
                        + " wolves/skeletons (bees don't count). " + c.keeperSummonCooldownSeconds + "s."),
                Component.literal("• Cycle Beast (triple-sneak): Bee -> Wolf -> Skeleton"),
                Component.literal("• Beasts teleport to you past " + (int) c.keeperLeash + " blocks. Bees die after stinging."));
    }

    @Override
    public void applyPassives(ServerPlayer player) {
        // Unlike the Cheetah and Creeper penalties, there is no sign check here. A zero bonus
        // still adds a modifier, and a negative one reduces health.
        Passives.attr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER,
                Ancestries.config().keeperHealthBonus,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void removePassives(ServerPlayer player) {
        Passives.clearAttr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER);
        // Minions are dismissed after the health bonus is removed, as part of the same removal.
        KeeperMinions.dismissAll(player);
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
