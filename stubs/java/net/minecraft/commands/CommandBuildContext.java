package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext (not the real game): what commands may look up while built. */
public interface CommandBuildContext {
}
