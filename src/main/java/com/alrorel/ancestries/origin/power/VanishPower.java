/*
 * Grants the Spy a timed vanish. Activation applies invisibility and speed for the configured
 * seconds, marks the player in SpyStrike and shows the duration on the action bar. Status reads
 * the invisibility effect.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.SpyStrike;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Spy: become invisible + swift for a configured number of seconds. Cooldown covers the vanish itself. */
public final class VanishPower implements Power {
    @Override public String name() { return "Vanish"; }

    @Override
    public int cooldownTicks() {
        Ancestries.Config c = Ancestries.config();
        // The cooldown covers the vanish plus the reset delay, so a 10 s vanish with a 5 s reset
        // gives (10 + 5) * 20 = 300 ticks.
        return (c.spyVanishSeconds + c.spyVanishResetSeconds) * 20;
    }

    @Override
    public boolean activate(ServerPlayer p) {
        int ticks = Ancestries.config().spyVanishSeconds * 20;
        // Amplifier 0 is level I; the flags mark the effect ambient, hide its particles and keep
        // its icon.
        p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, ticks, 0, true, false, true));
        p.addEffect(new MobEffectInstance(MobEffects.SPEED, ticks, 0, true, false, true));
        SpyStrike.markVanished(p);
        p.sendSystemMessage(Component.literal("Vanished - " + Ancestries.config().spyVanishSeconds + "s")
                .withStyle(ChatFormatting.GRAY), true);
        return true;
    }

    @Override
    public Component status(ServerPlayer p) {
        // This checks for any invisibility, so invisibility from another source also shows as
        // Vanished.
        return p.hasEffect(MobEffects.INVISIBILITY) ? Component.literal("Vanished").withStyle(ChatFormatting.GREEN) : null;
    }
}
