/*
 * Server-side setup for a mod that changes how fast the overworld clock runs. onInitialize
 * registers the three payload types, the command tree and the sleep system, then hooks the join,
 * disconnect and server-start events. Each joining player is sent the current settings, and server
 * start turns off the vanilla night skip and applies the configured clock rate. applyClockRate and
 * syncConfigToAllPlayers are the shared entry points that later settings changes call to retune
 * the clock and resend settings to everyone online.
 */
package com.pellalix;

import com.pellalix.command.TimeCycleCommand;
import com.pellalix.config.DayNightConfig;
import com.pellalix.network.ConfigAckPayload;
import com.pellalix.network.ConfigSyncPayload;
import com.pellalix.network.SleepStatusPayload;
import com.pellalix.system.SleepAccelerationSystem;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.gamerules.GameRules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PellaLix implements ModInitializer {
	public static final String MOD_ID = "daynight-control";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * UUIDs of players whose client answered a ConfigSyncPayload with a ConfigAckPayload; they are
	 * added by the ack receiver and removed on disconnect.
	 */
	private static final Set<UUID> playersWithMod = new HashSet<>();

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing Day/Night Control");

		// Register network payloads
		ConfigSyncPayload.register();
		ConfigAckPayload.register();
		SleepStatusPayload.register();

		// Load config
		DayNightConfig.getInstance();

		// Register commands
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			TimeCycleCommand.register(dispatcher);
		});

		// Init sleep acceleration
		SleepAccelerationSystem.init();

		// Track which players have the mod
		ServerPlayNetworking.registerGlobalReceiver(
				ConfigAckPayload.ID,
				(payload, context) -> {
					playersWithMod.add(context.player().getUUID());
				}
		);

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			var cfg = DayNightConfig.getInstance();
			// A LAN-published or dedicated server counts as multiplayer; the client makes its own
			// check before acting on the payload.
			boolean isMultiplayer = server.isPublished() || server.isDedicatedServer();
			ServerPlayNetworking.send(handler.player, new ConfigSyncPayload(
					cfg.enabled, cfg.dayLengthMinutes, cfg.nightLengthMinutes, isMultiplayer
			));
		});

		// Clean up when player disconnects
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			playersWithMod.remove(handler.player.getUUID());
		});

		// Apply clock rate on server start
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			var cfg = DayNightConfig.getInstance();

			// 101 is above any share of sleeping players that can be reached, so the built-in
			// sleep night skip never fires; this runs on every start, whether or not the mod is
			// enabled.
			server.getGameRules().set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, 101, server);

			if (cfg.enabled) {
				applyClockRate(server, cfg);
				LOGGER.info("Day/Night Control active. Day: {}min, Night: {}min",
						cfg.dayLengthMinutes, cfg.nightLengthMinutes);
			}
		});
	}

	public static void applyClockRate(MinecraftServer server, DayNightConfig config) {
		Holder<WorldClock> overworldClock = server.registryAccess()
				.getOrThrow(WorldClocks.OVERWORLD);

		// Clock time is a running tick total, so modulo 24000 gives the position within one day,
		// e.g. 50000 becomes 2000.
		long timeOfDay = server.overworld().getOverworldClockTime() % 24000L;
		// The rate is chosen once for the current moment and stays until this method or
		// syncConfigToAllPlayers runs again.
		float rate = config.getTimeMultiplier(timeOfDay);

		server.clockManager().setRate(overworldClock, rate);
		SleepAccelerationSystem.invalidateCache();

		LOGGER.info("Clock rate set to {} (timeOfDay={})", rate, timeOfDay);
	}

	public static void syncConfigToAllPlayers(MinecraftServer server) {
		var config = DayNightConfig.getInstance();
		Holder<WorldClock> overworldClock = server.registryAccess()
				.getOrThrow(WorldClocks.OVERWORLD);

		if (config.enabled) {
			applyClockRate(server, config);
		} else {
			// When disabled, the clock goes back to normal speed (rate 1.0) rather than keeping
			// the last custom rate.
			server.clockManager().setRate(overworldClock, 1.0f);
			SleepAccelerationSystem.invalidateCache();
		}

		boolean isMultiplayer = server.isPublished() || server.isDedicatedServer();
		server.getPlayerList().getPlayers().forEach(p -> {
			ServerPlayNetworking.send(p, new ConfigSyncPayload(
					config.enabled, config.dayLengthMinutes, config.nightLengthMinutes, isMultiplayer
			));
		});
	}
}
