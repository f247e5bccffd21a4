package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's Player (not the real game): a living entity with an inventory and a last death. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();

    protected Player(String name) {
        super(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Optional<GlobalPos> getLastDeathLocation() {
        return lastDeathLocation;
    }

    public void setLastDeathLocation(Optional<GlobalPos> lastDeathLocation) {
        this.lastDeathLocation = lastDeathLocation;
    }
}
