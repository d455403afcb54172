// Stand-in for Minecraft: what a player may do (fly, build, take damage)
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
}
