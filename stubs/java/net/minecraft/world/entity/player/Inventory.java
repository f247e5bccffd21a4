package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Inventory (not the real game): the 36 main slots. */
public class Inventory {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    /**
     * 36 here; Minecraft also counts the armor and offhand slots.
     */
    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    /** True when a slot holds the same item with the same components. */
    public boolean contains(ItemStack stack) {
        for (ItemStack item : items) {
            if (!item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack)) return true;
        }
        return false;
    }

    /** Puts the stack into the first empty slot; false when the inventory is full. */
    public boolean add(ItemStack stack) {
        int slot = items.indexOf(ItemStack.EMPTY);
        if (slot < 0) return false;
        items.set(slot, stack);
        return true;
    }

    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }
}
