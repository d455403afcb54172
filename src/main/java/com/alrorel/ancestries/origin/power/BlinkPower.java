/*
 * Enderman power that moves the player along the full look vector, pitch included, to the last
 * point their hitbox fits before anything blocks it. activate samples points along that line,
 * teleports, and calls fx at both ends.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.Power;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Enderman teleport to the farthest free spot along the look direction.*/
public final class BlinkPower implements Power {

    @Override public String name() { return "Blink"; }
    @Override public int cooldownTicks() {
        return Ancestries.config().endermanBlinkCooldownSeconds * 20;
    }

    @Override
    public boolean activate(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 start = player.position();
        Vec3 look = player.getLookAngle();
        // The range is floored at 1, so at least the 0.5 and 1.0 samples are tried.
        double max = Math.max(1, Ancestries.config().endermanBlinkRange);

        Vec3 best = null;
        // Steps are 0.5 blocks, so a range of 8 gives 16 samples. The loop stops at the first
        // sample whose moved hitbox collides, so the player never passes through a wall even when
        // open space lies beyond it.
        for (double d = 0.5; d <= max; d += 0.5) {
            Vec3 c = start.add(look.scale(d));
            AABB box = player.getBoundingBox().move(c.x - start.x, c.y - start.y, c.z - start.z);
            if (!level.noCollision(player, box)) {
                break;
            }
            best = c;
        }
        // best is null only when the very first half-block sample is blocked. Returning false
        // reports that the power did not go off.
        if (best == null) {
            player.sendSystemMessage(Component.literal("No room to blink")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            return false;
        }

        // Effects play at the old spot before the teleport and at the new spot after it.
        fx(level, player.getX(), player.getY() + 1, player.getZ());
        player.teleportTo(level, best.x, best.y, best.z, Set.of(), player.getYRot(), player.getXRot(), false);
        // Zeroing motion and resetting fall distance mean the player arrives at rest and takes no
        // fall damage built up before the blink. hurtMarked pushes the new motion to the client.
        player.setDeltaMovement(Vec3.ZERO);
        player.hurtMarked = true;
        player.resetFallDistance();
        fx(level, best.x, best.y + 1, best.z);
        return true;
    }

    private static void fx(ServerLevel level, double x, double y, double z) {
        // Spawns 40 portal particles around the point. The null player argument means nobody is
        // left out of hearing the sound.
        level.sendParticles(ParticleTypes.PORTAL, x, y, z, 40, 0.4, 0.8, 0.4, 0.4);
        level.playSound(null, x, y, z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}
