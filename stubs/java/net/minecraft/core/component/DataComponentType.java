package net.minecraft.core.component;

/** Stand-in for Minecraft's DataComponentType (not the real game): the key of an item component. */
public record DataComponentType<T>(String id) {
}
