package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's ServerGamePacketListenerImpl (not the real game): a player's connection. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final boolean modClient;

    public ServerGamePacketListenerImpl(ServerPlayer player, boolean modClient) {
        this.player = player;
        this.modClient = modClient;
    }

    public boolean hasModClient() {
        return modClient;
    }
}
