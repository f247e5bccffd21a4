package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ClientLevel (not the real game): the client's copy of the level it is in. */
public class ClientLevel extends Level {
    private long overworldClockTime;

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    @Override
    public long getOverworldClockTime() {
        return overworldClockTime;
    }

    /** Takes the times and world spawn that the server sends. */
    public void setTimeFromServer(long gameTime, long overworldClockTime, RespawnData respawnData) {
        this.gameTime = gameTime;
        this.overworldClockTime = overworldClockTime;
        this.respawnData = respawnData;
    }

    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
