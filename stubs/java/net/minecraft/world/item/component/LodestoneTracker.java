package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.core.GlobalPos;

/** Stand-in for Minecraft's LodestoneTracker (not the real game): the lodestone a compass is bound to. */
public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
}
