package com.alrorel.ancestries.mixin;

import com.alrorel.ancestries.DragonWings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dragon wings keep gliding without an elytra: {@link LivingEntity#updateFallFlying()} is skipped for a
 * gliding server player with dragon wings, so vanilla doesn't end the glide.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityFallFlyMixin {

    /**
     * require = 0 lets the game run without this hook if the target method isn't found.
     */
    @Inject(method = "updateFallFlying", at = @At("HEAD"), cancellable = true, require = 0)
    private void ancestries$dragonSafeGlide(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Server players only, and only while already gliding with wings. Everyone else runs
        // vanilla.
        if (self instanceof ServerPlayer p
                && self.isFallFlying() && DragonWings.hasWings(p)) {
            // Skipping the whole update stops vanilla from ending the glide for lack of an elytra.
            ci.cancel();
        }
    }
}
