package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's ServerData (not the real game): the entry of a remote server. */
public record ServerData(String name, String ip) {
}
