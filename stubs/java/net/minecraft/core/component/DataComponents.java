package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.LodestoneTracker;

/** Stand-in for Minecraft's DataComponents (not the real game): the item components the mod reads. */
public final class DataComponents {
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = new DataComponentType<>("minecraft:lodestone_tracker");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");

    private DataComponents() {}
}
