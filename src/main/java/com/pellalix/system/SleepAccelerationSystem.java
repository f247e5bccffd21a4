package com.pellalix.system;

import com.pellalix.PellaLix;
import com.pellalix.config.DayNightConfig;
import com.pellalix.network.SleepStatusPayload;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.LivingEntity;

/**
 * Sleep Acceleration System.
 *
 * HOW IT WORKS:
 *   1. At the end of every server tick we check the sleep ratio at night.
 *   2. If any players are sleeping →
 *        calculate acceleration: lerp(normalDuration → sleepDuration, sleepRatio)
 *        apply that night rate via the server clock manager
 *        broadcast SleepStatusPayload so client HUD can show "x/y sleeping"
 *   3. If no players sleeping (or it is day, or the feature is off) AND we previously accelerated →
 *        restore night rate to config.nightLengthMinutes (at night with the mod on; otherwise the
 *        rate already set stays)
 */
public class SleepAccelerationSystem {

    /**
     * Set while a sleep-driven rate is in force, so the normal night rate is restored only once
     * when sleeping stops.
     */
    private static boolean isAccelerated = false;
    /** Player count (sleeping, total) from the last evaluation — used to detect changes. */
    private static int cachedSleepingCount = -1;
    /**
     * -1 never equals a real count, so the first night tick after an invalidation always
     * evaluates.
     */
    private static int cachedTotalCount    = -1;

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SleepAccelerationSystem::onServerTick);
        PellaLix.LOGGER.info("Sleep Acceleration System initialized");
    }

    private static void onServerTick(MinecraftServer server) {
        DayNightConfig config = DayNightConfig.getInstance();
        // Turning sleep acceleration off while accelerated restores the night rate at once rather
        // than waiting for morning; turning the whole mod off keeps its 1.0 rate.
        if (!config.enabled || !config.sleepAccelerationEnabled) {
            if (isAccelerated) {
                // Feature just disabled — restore immediately
                resetAndBroadcast(config, server, 0, 0);
            }
            return;
        }

        long timeOfDay = server.overworld().getOverworldClockTime() % 24000L;
        boolean isNight = timeOfDay >= 12000L;

        // At dawn the sleep rate is undone; the day rate itself is set by the world tick mixin on
        // the flip.
        if (!isNight) {
            if (isAccelerated) {
                resetAndBroadcast(config, server, 0, 0);
            }
            return;
        }

        // ── Night: compute sleeping ratio ──────────────────────────────────────
        List<ServerPlayer> allPlayers = server.getPlayerList().getPlayers();
        int total = allPlayers.size();
        int sleeping = (int) allPlayers.stream()
            .filter(LivingEntity::isSleeping)
            .count();

        // Only update the rate and broadcast when the counts actually change.
        if (sleeping == cachedSleepingCount && total == cachedTotalCount) {
            // Skips the rate change and packet flood on ticks where nobody joined, left, slept or
            // woke.
            return;
        }
        cachedSleepingCount = sleeping;
        cachedTotalCount    = total;

        if (sleeping == 0) {
            // Night but nobody sleeping
            if (isAccelerated) {
                resetAndBroadcast(config, server, sleeping, total);
            }
            return;
        }

        // ── Players are sleeping — accelerate ──────────────────────────────────
        isAccelerated = true;

        // 1200 ticks per minute at 20 ticks per second: 10 minutes gives 12000 ticks.
        int   normalTicks = config.nightLengthMinutes * 1200;  // full night in ticks
        int   fastTicks   = config.sleepNightMinutes * 1200;   // sleep-accelerated night
        // Math.max keeps the division defined with no players online; then sleeping is 0 and this
        // line is not reached.
        float pct         = (float) sleeping / Math.max(1, total);

        // Linear interpolation from normal duration → fast duration
        int interpolatedTicks = (int) (normalTicks - (normalTicks - fastTicks) * pct);

        applyNightRate(server, interpolatedTicks);
        broadcastSleepStatus(server, allPlayers, sleeping, total, interpolatedTicks);

        PellaLix.LOGGER.debug("Sleep: {}/{} → {}s night",
            sleeping, total, String.format("%.1f", interpolatedTicks / 20f));
    }

    private static void resetAndBroadcast(DayNightConfig config, MinecraftServer server,
                                          int sleeping, int total) {
        isAccelerated = false;
        // Stores the counts just handled, so the next tick does not reset or broadcast again for
        // the same counts.
        cachedSleepingCount = sleeping;
        cachedTotalCount    = total;
        // At dawn the world tick mixin has already set the day rate, and with the whole mod off the
        // rate stays at the 1.0 that disabling set; only a night reset restores the night rate.
        if (config.enabled && server.overworld().getOverworldClockTime() % 24000L >= 12000L) {
            applyNightRate(server, config.nightLengthMinutes * 1200);
        }
        List<ServerPlayer> allPlayers = server.getPlayerList().getPlayers();
        broadcastSleepStatus(server, allPlayers, 0, total,
            config.nightLengthMinutes * 1200);
        PellaLix.LOGGER.info("Night speed restored to {}min", config.nightLengthMinutes);
    }

    private static void broadcastSleepStatus(MinecraftServer server,
                                              List<ServerPlayer> players,
                                              int sleeping, int total, int nightTicks) {
        float nightMin = nightTicks / 1200.0f;
        SleepStatusPayload payload = new SleepStatusPayload(sleeping, total, nightMin);
        for (ServerPlayer p : players) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    private static void applyNightRate(MinecraftServer server, int nightTicks) {
        Holder<WorldClock> clock = server.registryAccess().getOrThrow(WorldClocks.OVERWORLD);
        // The night half of the clock spans 12000 ticks; 6000 ticks gives rate 2.0. Math.max
        // avoids division by zero if the configured minutes are 0.
        float rate = 12000.0f / Math.max(1, nightTicks);
        server.clockManager().setRate(clock, rate);
    }

    /** Reset cache — call when day/night flips so the next tick re-evaluates immediately. */
    public static void invalidateCache() {
        cachedSleepingCount = -1;
        cachedTotalCount = -1;
    }
}
