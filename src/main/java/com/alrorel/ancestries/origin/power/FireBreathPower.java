/*
 * Fire Breath casts a ray from the player's eyes along the view for the configured range, cut
 * short at the first block collider. It picks the living entity whose box the ray enters nearest
 * the eyes, sets it alight and damages it as a player attack. With no target it tells the player
 * and returns false.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.Power;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Dragon: ignite the nearest creature along the look, unless a block is in the way. */
public final class FireBreathPower implements Power {
    @Override public String name() { return "Fire Breath"; }
    /**
     * The config holds seconds, so at 20 ticks a second a value of 5 gives a 100-tick cooldown.
     */
    @Override public int cooldownTicks() { return Ancestries.config().dragonBreathCooldownSeconds * 20; }

    @Override
    public boolean activate(ServerPlayer player) {
        Ancestries.Config c = Ancestries.config();
        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0f).scale(c.dragonBreathRange));
        // The breath stops at the first solid block, so nothing behind a wall is reached.
        BlockHitResult wall = level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();

        LivingEntity target = null;
        double best = Double.MAX_VALUE;
        // The search box is the player's box stretched along the ray and grown by one block, so it
        // holds any entity the segment could cross; the clip below does the exact test.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0),
                e -> e != player && e.isAlive())) {
            // clip gives the point where the eye-to-end segment enters the entity's box, and
            // comparing squared distances from the eye keeps the first creature along the ray.
            Optional<Vec3> at = e.getBoundingBox().clip(eye, end);
            if (at.isPresent() && eye.distanceToSqr(at.get()) < best) {
                best = eye.distanceToSqr(at.get());
                target = e;
            }
        }
        if (target == null) {
            player.sendSystemMessage(Component.literal("Fire Breath: nothing in range")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        target.igniteForSeconds((float) c.dragonBreathIgniteSeconds);
        target.hurt(player.damageSources().playerAttack(player), (float) c.dragonBreathDamage);
        return true;
    }
}
