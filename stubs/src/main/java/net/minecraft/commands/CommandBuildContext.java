// Stand-in for Minecraft: registry access for building commands (nothing the stand-in needs)
package net.minecraft.commands;

public interface CommandBuildContext {
}
