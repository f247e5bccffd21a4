package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's Level (not the real game): dimension, game time, clock time and world spawn. */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", "overworld");

    /** Where players respawn when they have no bed; plain compasses point here. */
    public record RespawnData(BlockPos pos) {
    }

    protected ResourceKey<Level> dimension;
    protected long gameTime;
    protected RespawnData respawnData = new RespawnData(new BlockPos(0, 64, 0));

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RespawnData getRespawnData() {
        return respawnData;
    }

    public abstract long getOverworldClockTime();
}
