package net.minecraft.world.level.gamerules;

/** Stand-in for Minecraft's GameRule (not the real game): a rule's name and default value. */
public record GameRule<T>(String id, T defaultValue) {
}
