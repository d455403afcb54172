// Stand-in for Minecraft: the parameters of a block ray trace
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Whether the ray stops in this block (every block shape here is a full cube). */
    boolean stopsAt(BlockState state) {
        boolean solid = block == Block.OUTLINE ? !state.isAir() && !state.liquid() : state.blocksMotion();
        return solid || fluid != Fluid.NONE && state.liquid();
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLBACK_COLLIDER }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
