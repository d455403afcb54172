/*
 * Spy power that primes a strike through SpyStrike. ready lets it fire only when
 * SpyStrike.canPrime agrees, activate always primes and reports that it went off, and status reads
 * the primed flag and the combat lock.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.SpyStrike;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Prime a poisoned strike; only possible while out of combat.*/
public final class AssassinatePower implements Power {

    @Override public String name() { return "Assassinate"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().spyAssassinateCooldownSeconds * 20;
    }

    @Override public boolean ready(ServerPlayer player) { return SpyStrike.canPrime(player); }

    @Override public boolean activate(ServerPlayer player) { SpyStrike.prime(player); return true; }

    @Override public Component status(ServerPlayer player) {
        // Primed takes priority, so a primed player sees the strike prompt even while a combat
        // lock is also counting.
        if (SpyStrike.isPrimed(player)) {
            return Component.literal("Assassinate: primed - strike now").withStyle(ChatFormatting.YELLOW);
        }
        // Shown with an "s" suffix, so the value is read as seconds. Zero or less gives no status
        // line.
        long lock = SpyStrike.combatLockRemaining(player);
        if (lock > 0) {
            return Component.literal("Assassinate: in combat (" + lock + "s)").withStyle(ChatFormatting.RED);
        }
        return null;
    }
}
