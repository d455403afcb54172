// Stand-in for Minecraft: factory of the common damage sources of a level
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;

public class DamageSources {
    private DamageSource of(ResourceKey<DamageType> key) { return new DamageSource(key); }

    public DamageSource generic() { return of(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return of(DamageTypes.GENERIC_KILL); }
    public DamageSource fall() { return of(DamageTypes.FALL); }
    public DamageSource onFire() { return of(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return of(DamageTypes.LAVA); }
    public DamageSource drown() { return of(DamageTypes.DROWN); }
    public DamageSource lightningBolt() { return of(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource wither() { return of(DamageTypes.WITHER); }
    public DamageSource magic() { return of(DamageTypes.MAGIC); }

    public DamageSource witherSkull(WitherSkull skull, Entity owner) {
        return new DamageSource(DamageTypes.WITHER_SKULL, skull, owner);
    }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob, mob); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource explosion(Entity source, Entity attacker) {
        // Picks player_explosion only for a Player attacker; the game picks it whenever both
        // entities are non-null.
        return new DamageSource(attacker instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION,
                source, attacker);
    }
}
