package net.minecraft.world.item;

/** Stand-in for Minecraft's Item (not the real game): an item type, known by its id. */
public record Item(String id) {
}
