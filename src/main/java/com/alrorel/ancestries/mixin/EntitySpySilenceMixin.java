package com.alrorel.ancestries.mixin;

import com.alrorel.ancestries.OriginManager;
import com.alrorel.ancestries.origin.Origin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sculk sensors, shriekers and wardens never hear a spy: vibration listeners ignore an entity whose
 * {@link Entity#dampensVibrations()} is true.
 */
@Mixin(Entity.class)
public abstract class EntitySpySilenceMixin {

    @Inject(method = "dampensVibrations", at = @At("HEAD"), cancellable = true, require = 0)
    private void ancestries$spySilence(CallbackInfoReturnable<Boolean> cir) {
        if ((Object) this instanceof ServerPlayer p) {
            Origin o = OriginManager.get(p);
            if (o != null && "spy".equals(o.id())) cir.setReturnValue(true);
        }
    }
}
