package net.minecraft.world.entity;

import java.util.UUID;

/** Stand-in for Minecraft's LivingEntity (not the real game): name, id, position, heading and sleep. */
public abstract class LivingEntity {
    private final String name;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean sleeping;

    protected LivingEntity(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getScoreboardName() { return name; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public boolean isSleeping() { return sleeping; }

    public void moveTo(double x, double y, double z, float yRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }
}
