package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft's client (not the real game): the local player's world, HUD state and
 * window, the server it plays on, and the queue of tasks run on the client thread.
 */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final Window window = new Window(427, 240);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MinecraftServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() { return window; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public boolean hasSingleplayerServer() { return singleplayerServer != null; }
    public ServerData getCurrentServer() { return currentServer; }
    public ClientPacketListener getConnection() { return connection; }

    /** Joins an integrated server (no server entry) or a remote one (serverData set). */
    public void join(ClientPacketListener connection, MinecraftServer singleplayerServer, ServerData serverData,
                     ClientLevel level, LocalPlayer player) {
        this.connection = connection;
        this.singleplayerServer = singleplayerServer;
        this.currentServer = serverData;
        this.level = level;
        this.player = player;
    }

    public void disconnect() {
        join(null, null, null, null, null);
    }

    public void execute(Runnable task) {
        // Always queued until runAllTasks; the game runs it at once when already on its thread
        // outside a task.
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
