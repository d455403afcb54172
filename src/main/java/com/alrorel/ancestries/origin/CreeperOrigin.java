/*
 * Defines the Creeper origin: a green name, a tooltip built from config values, and two passives
 * keyed by fixed identifiers. These are an optional max-health reduction and an
 * explosion-knockback-resistance bonus. removePassives clears both by the same identifiers, and
 * the Self-Detonate and Demolition Wave powers are created once per instance.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.power.DemolitionWavePower;
import com.alrorel.ancestries.origin.power.SelfDetonatePower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Creeper. Reduced max health and full explosion knockback resistance.
 */
public final class CreeperOrigin implements Origin {

    private static final Identifier HEALTH_MODIFIER =
            Ancestries.id("creeper_fragile");
    private static final Identifier BLAST_KB_MODIFIER =
            Ancestries.id("creeper_blast_resist");

    private final List<Power> powers = List.of(
            new SelfDetonatePower(),
            new DemolitionWavePower());

    @Override
    public String id() {
        return "creeper";
    }

    @Override
    public Component displayName() {
        return Component.literal("Creeper").withStyle(ChatFormatting.GREEN);
    }

    @Override
    public List<Component> description() {
        var c = Ancestries.config();
        // Percentages are rounded and hearts are truncated. A burst chance of 0.15 gives
        // Math.round(15.0) = 15%. A burst damage of 5.0 points becomes (int) 2.5 = 2 hearts. A
        // self-detonate self-damage of 2.0 reads as 1 heart.
        return List.of(
                Component.literal("• 9 hearts; immune to explosion damage and knockback"),
                Component.literal("• Other Creepers treat you as kin - they never target you"),
                Component.literal("• Volatile Bite: ~" + (int) Math.round(c.creeperBurstChance * 100.0)
                        + "% of your hits burst the target (+"
                        + (int) (c.creeperBurstDamage / 2.0F) + " hearts, 1-block"
                        + " splash) and heal you; doubled odds while Charged"),
                Component.literal("• Cats and ocelots frighten you (Weakness while one is near)"),
                Component.literal("• Struck by lightning -> CHARGED for "
                        + (c.creeperChargedSeconds / 60) + " min: every blast is bigger,"
                        + " and Demolition Wave chews obsidian"),
                Component.literal("• Self-Detonate (double-sneak): a short fuse, then a blast that flings"),
                Component.literal("  and hurts everything nearby - you take "
                        + (int) (c.creeperSelfDetonateSelfDamage / 2.0F) + " heart, not the full hit. "
                        + c.creeperExplodeCooldownSeconds + "s cooldown."),
                Component.literal("• Demolition Wave (triple-sneak): blow a 3x3 tunnel "
                        + c.creeperWaveLength + " blocks deep where you look. Weaker than TNT,"),
                Component.literal("  won't touch obsidian/bedrock. "
                        + c.creeperWaveCooldownSeconds + "s."));
    }

    @Override
    public void applyPassives(ServerPlayer player) {
        // A penalty of zero or less adds no modifier, so the config cannot turn this into extra
        // health.
        if (Ancestries.config().creeperHealthPenalty > 0.0F) {
            Passives.attr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER,
                    -Ancestries.config().creeperHealthPenalty,
                    AttributeModifier.Operation.ADD_VALUE);
        }
        // Adding 1.0 to a base of 0 puts the attribute at its 0–1 maximum, which means full
        // resistance to explosion knockback.
        Passives.attr(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE,
                BLAST_KB_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void removePassives(ServerPlayer player) {
        // This is called whether or not the health modifier was added, since removal works only by
        // id.
        Passives.clearAttr(player, Attributes.MAX_HEALTH, HEALTH_MODIFIER);
        Passives.clearAttr(player, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE,
                BLAST_KB_MODIFIER);
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
