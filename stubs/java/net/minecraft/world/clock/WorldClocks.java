package net.minecraft.world.clock;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's WorldClocks (not the real game): the keys of the built-in clocks. */
public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = ResourceKey.create("world_clock", "overworld");

    private WorldClocks() {}
}
