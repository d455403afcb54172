// Stand-in for Minecraft: a particle with its options, as sent to clients
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
