// Stand-in for Minecraft: the game modes
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

/**
 * This stub lacks Minecraft's numeric ids and the lookups byId and byName.
 */
public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public boolean isCreative() { return this == CREATIVE; }

    public void updatePlayerAbilities(Abilities a) {
        a.mayfly = this == CREATIVE || this == SPECTATOR;
        a.flying = this == SPECTATOR || this == CREATIVE && a.flying;
        a.instabuild = this == CREATIVE;
        a.invulnerable = this == CREATIVE || this == SPECTATOR;
        a.mayBuild = this == SURVIVAL || this == CREATIVE;
    }
}
