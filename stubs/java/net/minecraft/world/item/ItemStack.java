package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's ItemStack (not the real game): an item with its components. */
public final class ItemStack {
    /**
     * Empty here means no item, and stacks have no count, while in Minecraft air or a zero count
     * also makes a stack empty.
     */
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public boolean is(Item item) {
        return Objects.equals(this.item, item);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    /** The custom name when there is one, else the item's own name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.translatable("item." + item.id().replace(':', '.'));
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return Objects.equals(a.item, b.item) && a.components.equals(b.components);
    }
}
