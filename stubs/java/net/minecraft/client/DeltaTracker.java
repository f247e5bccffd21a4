package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker (not the real game): frame timing handed to HUD elements. */
public interface DeltaTracker {
}
