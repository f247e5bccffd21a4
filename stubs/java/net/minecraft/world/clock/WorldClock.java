package net.minecraft.world.clock;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's WorldClock (not the real game): a clock definition, known by its id. */
public record WorldClock(Identifier id) {
}
