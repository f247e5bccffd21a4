/*
 * Client-side setup: replaces the vanilla sleep overlay with the mod's clock and compass overlays,
 * takes server settings and sleep counts from the network, and resets session state on join and
 * leave. Settings from a server are applied and acknowledged only on a remote or LAN-published
 * world, so a plain singleplayer world keeps its own settings and sends no ack.
 */
package com.pellalix;

import com.pellalix.config.DayNightConfig;
import com.pellalix.hud.BreakReminderHud;
import com.pellalix.hud.ClockHud;
import com.pellalix.hud.CompassHud;
import com.pellalix.hud.SleepHudState;
import com.pellalix.network.ConfigAckPayload;
import com.pellalix.network.ConfigSyncPayload;
import com.pellalix.network.SleepStatusPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class PellaLixClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		PellaLix.LOGGER.info("Initializing Day/Night Control (Client)");

		// Remove vanilla sleep overlay
		HudElementRegistry.removeElement(VanillaHudElements.SLEEP);

		// Register our custom HUD overlays
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath("daynight-control", "clock_hud"),
				ClockHud::render
		);
		HudElementRegistry.addLast(
				Identifier.fromNamespaceAndPath("daynight-control", "compass_hud"),
				CompassHud::render
		);

		// Receive config from server
		ClientPlayNetworking.registerGlobalReceiver(
				ConfigSyncPayload.ID,
				(payload, context) -> {
					// Receivers run off the client main thread, so the work is handed to it with
					// execute before config or HUD state is touched.
					context.client().execute(() -> {
						var client = Minecraft.getInstance();
						// The payload's own multiplayer flag is not used; the client decides from
						// its connection, either a remote server or its own integrated server
						// opened to LAN.
						boolean inMultiplayer = client.getCurrentServer() != null
								|| (client.getSingleplayerServer() != null && client.getSingleplayerServer().isPublished());

						if (inMultiplayer) {
							var config = DayNightConfig.getInstance();
							config.updateFromServer(
									payload.enabled(),
									payload.dayLengthMinutes(),
									payload.nightLengthMinutes()
							);
							// The ack lets the server add this player to its set of clients that
							// run the mod.
							ClientPlayNetworking.send(new ConfigAckPayload());
							PellaLix.LOGGER.info("Received server config - sent acknowledgment");
						}
					});
				}
		);

		// Receive sleep status updates from server
		ClientPlayNetworking.registerGlobalReceiver(
				SleepStatusPayload.ID,
				(payload, context) -> {
					context.client().execute(() -> {
						SleepHudState.update(
								payload.sleeping(),
								payload.total(),
								payload.nightMinutes()
						);
					});
				}
		);

		// Reset session timers on join
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			ClockHud.resetSessionTimer();
			BreakReminderHud.resetSession();
		});

		// Clear server config when leaving
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			// Undoes updateFromServer on leaving, so the next world does not inherit this server's
			// lengths, and clears the sleep counts the HUD shows.
			DayNightConfig.getInstance().clearServerConfig();
			SleepHudState.reset();
		});
	}
}
