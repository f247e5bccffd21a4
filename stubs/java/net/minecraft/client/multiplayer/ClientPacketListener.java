package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's ClientPacketListener (not the real game): the client's end of its connection. */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    /** The stand-in server runs in the same process, so the connection knows its player on the server. */
    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }
}
