package net.minecraft.core;

/** Stand-in for Minecraft's Holder (not the real game): a registered value. */
public record Holder<T>(T value) {
}
