/*
 * Spins a square of cobwebs where the Spider looks. A ray from the eyes along the view finds the
 * struck face, and each air or replaceable spot in a square flat against that face becomes a
 * cobweb. Each web is registered with SpiderCraft.trackWeb. A sound and a count on the action bar
 * follow. A miss places nothing and returns false.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.SpiderCraft;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Spider: spin a web where you're looking. */
public final class WebShotPower implements Power {
    @Override public String name() { return "Web Shot"; }
    @Override public int cooldownTicks() { return Ancestries.config().spiderWebCooldownSeconds * 20; }

    @Override
    public boolean activate(ServerPlayer player) {
        ServerLevel level = player.level();
        // Clamped to at least one block, so a zero or negative setting still casts a ray.
        double range = Math.max(1.0, Ancestries.config().spiderWebRange);
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0f).scale(range));
        BlockHitResult hit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.MISS) {
            player.sendSystemMessage(Component.literal("Web Shot: nothing to anchor to")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        // Spread the webs across the plane of the face that was hit.
        Direction face = hit.getDirection();
        // The centre is the block just outside the struck face, not the struck block.
        BlockPos centre = hit.getBlockPos().relative(face);
        Direction u, v;
        // u and v are the two axes perpendicular to the face normal, so the grid lies flat against
        // the face.
        switch (face.getAxis()) {
            case Y -> { u = Direction.EAST; v = Direction.NORTH; }
            case X -> { u = Direction.UP; v = Direction.NORTH; }
            default -> { u = Direction.UP; v = Direction.EAST; }
        }
        // At least 1, so the smallest grid is 3 by 3; a radius of 2 gives 5 by 5 = 25 spots.
        int r = Math.max(1, Ancestries.config().spiderWebRadius);
        int placed = 0;
        for (int du = -r; du <= r; du++) {
            for (int dv = -r; dv <= r; dv++) {
                BlockPos p = centre.relative(u, du).relative(v, dv);
                BlockState state = level.getBlockState(p);
                if (state.isAir() || state.canBeReplaced()) {
                    // Flag 3 updates neighbours and sends the change to clients.
                    level.setBlock(p, Blocks.COBWEB.defaultBlockState(), 3);
                    SpiderCraft.trackWeb(level, p);
                    placed++;
                }
            }
        }
        level.playSound(null, centre.getX(), centre.getY(), centre.getZ(),
                SoundEvents.SPIDER_AMBIENT, SoundSource.PLAYERS, 1.0f, 0.7f);
        player.sendSystemMessage(Component.literal(placed + " webs spun")
                .withStyle(ChatFormatting.DARK_GREEN), true);
        return true;
    }
}
