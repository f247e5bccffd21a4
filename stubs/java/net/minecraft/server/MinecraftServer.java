package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Stand-in for Minecraft's MinecraftServer (not the real game): an integrated or dedicated server
 * with one level, the overworld, its clocks, game rules, players and commands.
 */
public class MinecraftServer {
    private final boolean dedicated;
    private boolean published;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commandDispatcher = new CommandDispatcher<>();
    private final ServerLevel overworld;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
        registryAccess.register(WorldClocks.OVERWORLD, new WorldClock(Identifier.fromNamespaceAndPath("minecraft", "overworld")));
        clockManager.setRate(registryAccess.getOrThrow(WorldClocks.OVERWORLD), 1.0f);
        overworld = new ServerLevel(this, Level.OVERWORLD);
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerClockManager clockManager() { return clockManager; }
    public GameRules getGameRules() { return gameRules; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return overworld; }
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return commandDispatcher; }
    public boolean isDedicatedServer() { return dedicated; }

    /** A dedicated server is always open to others; an integrated one once it is opened to LAN. */
    public boolean isPublished() {
        return dedicated || published;
    }

    public void publishServer() {
        published = true;
    }

    /** The server-wide clocks advance first, then the level ticks its game time. */
    public void tickServer() {
        clockManager.tick();
        overworld.tickTime();
    }
}
