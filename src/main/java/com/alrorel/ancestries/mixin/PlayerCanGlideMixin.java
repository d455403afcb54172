package com.alrorel.ancestries.mixin;

import com.alrorel.ancestries.DragonWings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Dragon wings glide without an elytra: {@link Player#canGlide()} is true for an airborne, unmounted,
 * non-levitating server player who has dragon wings.
 */
@Mixin(Player.class)
public abstract class PlayerCanGlideMixin {

    /**
     * require = 0 lets the game run without this hook if the target method isn't found.
     */
    @Inject(method = "canGlide", at = @At("HEAD"), cancellable = true, require = 0)
    private void ancestries$dragonWings(CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        // Any condition failing leaves vanilla's canGlide result unchanged.
        if (self instanceof ServerPlayer sp
                && !self.onGround() && !self.isPassenger() && !self.hasEffect(MobEffects.LEVITATION)
                && DragonWings.hasWings(sp)) {
            // Setting a return value on a cancellable inject returns immediately, skipping the
            // vanilla check.
            cir.setReturnValue(true);
        }
    }
}
