package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

/** Wither: fire a skull like the boss's along the look. */
public final class WitherSkullPower implements Power {
    @Override public String name() { return "Wither Skull"; }
    @Override public int cooldownTicks() { return Ancestries.config().witherSkullCooldownSeconds * 20; }

    @Override
    public boolean activate(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 look = player.getLookAngle();
        WitherSkull skull = new WitherSkull(level, player, look);
        // Leaves from the eye, one step out so it doesn't start inside the shooter.
        Vec3 from = player.getEyePosition().add(look);
        skull.setPos(from.x, from.y, from.z);
        level.addFreshEntity(skull);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITHER_SHOOT, SoundSource.PLAYERS, 1.0f, 1.0f);
        return true;
    }
}
