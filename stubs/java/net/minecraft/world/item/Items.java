package net.minecraft.world.item;

/** Stand-in for Minecraft's Items (not the real game): the items the mod looks for. */
public final class Items {
    public static final Item CLOCK = new Item("minecraft:clock");
    public static final Item COMPASS = new Item("minecraft:compass");
    public static final Item RECOVERY_COMPASS = new Item("minecraft:recovery_compass");

    private Items() {}
}
