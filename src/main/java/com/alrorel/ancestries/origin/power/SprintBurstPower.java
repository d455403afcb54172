/*
 * Cheetah power that gives a timed Speed effect and a one-off horizontal shove in the look
 * direction. It then shows cloud particles at the feet and an action-bar message.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

public final class SprintBurstPower implements Power {

    @Override public String name() { return "Sprint Burst"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().cheetahSprintBurstCooldownSeconds * 20;
    }

    @Override public boolean activate(ServerPlayer player) {
        Ancestries.Config c = Ancestries.config();
        // The duration is seconds times 20 ticks. The amplifier is zero-based, so
        // cheetahSprintBurstLevel 1 gives Speed II.
        player.addEffect(new MobEffectInstance(
                MobEffects.SPEED, c.cheetahSprintBurstSeconds * 20, c.cheetahSprintBurstLevel,
                true, false, true)); // ambient, no particles, with icon
        // Dropping the vertical part of the look vector and normalizing makes the shove 0.4 along
        // the ground whatever the pitch. Looking 45 degrees down still pushes the full 0.4
        // forward.
        Vec3 flat = new Vec3(player.getLookAngle().x, 0, player.getLookAngle().z).normalize().scale(0.4);
        Vec3 delta = player.getDeltaMovement();
        // The shove is added to existing motion and vertical speed is untouched, so a jump in
        // progress keeps its arc.
        player.setDeltaMovement(delta.x + flat.x, delta.y, delta.z + flat.z);
        player.hurtMarked = true; // sync the new motion to the client
        player.level().sendParticles(ParticleTypes.CLOUD,
                player.getX(), player.getY(), player.getZ(), 15, 0.2, 0.05, 0.2, 0.03);
        player.sendSystemMessage(Component.literal("Sprint Burst!").withStyle(ChatFormatting.YELLOW), true);
        return true;
    }
}
