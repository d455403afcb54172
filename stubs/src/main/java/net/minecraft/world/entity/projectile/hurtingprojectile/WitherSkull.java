// Stand-in for Minecraft: the Wither's skull: flies straight, withers what it hits
package net.minecraft.world.entity.projectile.hurtingprojectile;

import java.util.Optional;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class WitherSkull extends Projectile {
    private static final int MAX_LIFE = 1200; // stands in for flying out of the loaded area

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) { super(type, level); }

    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) {
        this(EntityTypes.WITHER_SKULL, level);
        setOwner(owner);
        snapTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(movement.normalize());
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position(), to = from.add(getDeltaMovement());
        BlockHitResult wall = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (wall.getType() != HitResult.Type.MISS) to = wall.getLocation();
        LivingEntity hit = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0), e -> e != getOwner() && e.isAlive())) {
            AABB box = e.getBoundingBox().inflate(0.3);
            Optional<Vec3> at = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < best) { best = from.distanceToSqr(at.get()); hit = e; }
        }
        if (hit != null) {
            // The game also heals a living owner by 5 when the hit kills the target; this stub
            // does not.
            boolean hurt = getOwner() instanceof LivingEntity owner
                    ? hit.hurt(damageSources().witherSkull(this, owner), 8.0f) : hit.hurt(damageSources().magic(), 5.0f);
            // This is always 200 ticks here; the game gives no wither on easy and a longer one on
            // hard.
            if (hurt) hit.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
            // Unlike the game's skull, nothing explodes on impact.
            discard();
        } else if (wall.getType() != HitResult.Type.MISS || tickCount > MAX_LIFE) {
            discard();
        } else {
            setPos(to);
        }
    }
}
