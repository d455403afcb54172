/*
 * Defines the Enderman origin, whose whole kit is two powers, Blink and Warp Kin. It has a purple
 * name and a tooltip that reads the blink range and cooldown from config.
 */
package com.alrorel.ancestries.origin;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.power.BlinkPower;
import com.alrorel.ancestries.origin.power.EndermitesPower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Enderman. No passives; the kit is made up of two powers, Blink
 * (double-sneak) and Warp Kin (triple-sneak).
 */
public final class EndermanOrigin implements Origin {

    /**
     * Built once per instance; every powers() call returns this same list.
     */
    private final List<Power> powers = List.of(new BlinkPower(), new EndermitesPower());

    @Override
    public String id() {
        return "enderman";
    }

    @Override
    public Component displayName() {
        return Component.literal("Enderman").withStyle(ChatFormatting.DARK_PURPLE);
    }

    @Override
    public List<Component> description() {
        // Read once per call so both numbers in the Blink line come from the same config snapshot.
        int range = Ancestries.config().endermanBlinkRange;
        int cd = Ancestries.config().endermanBlinkCooldownSeconds;
        return List.of(
                Component.literal("• Normal size; other Endermen treat you as kin - they never target you"),
                Component.literal("• Blink (double-sneak): teleport up to " + range
                        + " blocks along your look. Walls/platforms stop you at their face. " + cd + "s."),
                Component.literal("• Warp Kin (triple-sneak): summon 3 endermites that attack whoever"),
                Component.literal("  you hit or who hits you. Once every 2 min, up to 3 casts -"),
                Component.literal("  then locked until all your kin die. Kin vanish after 1 min."));
    }

    /**
     * This must exist because the Origin interface declares it without a default. It is empty
     * because this origin has no passives.
     */
    @Override
    public void applyPassives(ServerPlayer player) {
    }

    @Override
    public void removePassives(ServerPlayer player) {
    }

    @Override
    public List<Power> powers() {
        return powers;
    }
}
