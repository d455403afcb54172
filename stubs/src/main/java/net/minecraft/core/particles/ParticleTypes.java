// Stand-in for Minecraft: the particle kinds the mod sends
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType BUBBLE = simple(false);
    public static final SimpleParticleType CLOUD = simple(false);
    public static final SimpleParticleType CRIT = simple(false);
    public static final SimpleParticleType DAMAGE_INDICATOR = simple(true);
    public static final SimpleParticleType ELECTRIC_SPARK = simple(true);
    public static final SimpleParticleType EXPLOSION = simple(true);
    public static final SimpleParticleType EXPLOSION_EMITTER = simple(true);
    public static final SimpleParticleType ITEM_SLIME = simple(false);
    public static final SimpleParticleType PORTAL = simple(false);
    public static final SimpleParticleType SMOKE = simple(false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple(false);
    public static final ParticleType<ColorParticleOption> FLASH = new ParticleType<>(false);

    /**
     * These kinds are entered in no particle registry, unlike the game's, which registers each
     * one.
     */
    private static SimpleParticleType simple(boolean overrideLimiter) { return new SimpleParticleType(overrideLimiter); }
}
