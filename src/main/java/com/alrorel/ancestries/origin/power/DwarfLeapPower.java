/*
 * Dwarf power that launches the player upward. activate overwrites only the vertical velocity,
 * flags the leap to VeinMiner, and plays an explosion puff and sound at the feet. ready rules out
 * spectators.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.VeinMiner;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Rock Launch: sets the player's upward velocity directly, ignores fall damage from this
 * impulse, and marks the leap for the vein miner.
 */
public final class DwarfLeapPower implements Power {

    @Override public String name() { return "Rock Launch"; }

    @Override public int cooldownTicks() {
        return Ancestries.config().dwarfLeapCooldownSeconds * 20;
    }

    @Override public boolean ready(ServerPlayer player) {
        return !player.isSpectator();
    }

    @Override public boolean activate(ServerPlayer player) {
        Vec3 delta = player.getDeltaMovement();
        // Horizontal motion is kept, so a running player keeps moving forward. Vertical speed is
        // replaced, not added, so the launch speed is the same whether the player was falling or
        // rising.
        player.setDeltaMovement(delta.x, Ancestries.config().dwarfLeapVelocity, delta.z);
        // Server-side velocity changes reach the client only when hurtMarked is set.
        player.hurtMarked = true;
        // Fall damage from this impulse is ignored, anchored at the position where the launch
        // starts.
        player.setIgnoreFallDamageFromCurrentImpulse(true, player.position());
        VeinMiner.markLeap(player);

        ServerLevel level = player.level();
        // Three explosion particles spread flat (no vertical spread) at the feet. The sound plays
        // at 0.6 volume and is pitched up to 1.6.
        level.sendParticles(ParticleTypes.EXPLOSION,
                player.getX(), player.getY(), player.getZ(), 3, 0.2, 0.0, 0.2, 0.0);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.6f, 1.6f);
        player.sendSystemMessage(Component.literal("Up you go!")
                .withStyle(ChatFormatting.GOLD), true);
        return true;
    }
}
