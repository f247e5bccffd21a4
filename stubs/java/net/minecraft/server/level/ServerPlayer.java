package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's ServerPlayer (not the real game): a player on the server, with its connection. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;

    /** A client with the mod installed decodes and handles what is sent to it; other clients do not. */
    public ServerPlayer(String name, boolean modClient) {
        super(name);
        this.connection = new ServerGamePacketListenerImpl(this, modClient);
    }
}
