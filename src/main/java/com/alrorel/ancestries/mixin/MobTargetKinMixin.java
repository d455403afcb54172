package com.alrorel.ancestries.mixin;

import com.alrorel.ancestries.Kinship;
import com.alrorel.ancestries.WitherHounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mob-target shield for origin powers: mobs never target a wither hound, nor a player that
 * {@link Kinship} shields from this mob.
 */
@Mixin(Mob.class)
public abstract class MobTargetKinMixin {

    /** Cancels targeting of wither hounds and of players shielded by kinship. */
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true, require = 0)
    private void ancestries$spareKin(LivingEntity target, CallbackInfo ci) {
        // A null target is always allowed, so clearing a target is never cancelled.
        if (target == null) return;
        // Applies to every mob, hounds included, so a hound can never take another hound as its
        // target.
        if (WitherHounds.isWitherHound(target)) { ci.cancel(); return; }
        // Only server players are shielded. Other living targets pass through unchanged.
        if (target instanceof ServerPlayer p
                && Kinship.blocksTargeting((Mob) (Object) this, p)) {
            ci.cancel();
        }
    }
}
