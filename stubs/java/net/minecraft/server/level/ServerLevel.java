package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerLevel (not the real game): a level that advances its game time. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void tickTime() {
        gameTime++;
    }

    @Override
    public long getOverworldClockTime() {
        return server.clockManager().getTotalTicks(server.registryAccess().getOrThrow(WorldClocks.OVERWORLD));
    }

    public void setRespawnData(RespawnData respawnData) {
        // Only the field changes here, while Minecraft also sends the new spawn to the players.
        this.respawnData = respawnData;
    }
}
