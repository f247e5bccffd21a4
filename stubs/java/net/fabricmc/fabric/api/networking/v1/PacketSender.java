package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric API's PacketSender (not the real API): the sending end handed to connection events. */
public interface PacketSender {
}
