package com.pellalix.mixin;

import com.pellalix.config.DayNightConfig;
import com.pellalix.system.SleepAccelerationSystem;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side time control.
 *
 * On every tickTime() call the overworld clock time is checked; when it flips
 * between day and night, the overworld WorldClock rate is set from the config
 * and the sleep acceleration cache is invalidated.
 */
@Mixin(ServerLevel.class)
public abstract class ServerWorldMixin {

    /**
     * Starts as day, so a world that loads at night counts as a flip on the first tick and gets
     * its rate set then.
     */
    @Unique
    private boolean daynight$wasDay = true;

    @Shadow public abstract MinecraftServer getServer();

    @Inject(method = "tickTime", at = @At("HEAD"))
    private void onTickTime(CallbackInfo ci) {
        DayNightConfig config = DayNightConfig.getInstance();
        if (!config.enabled) return;

        MinecraftServer server = this.getServer();
        if (server == null) return;

        // Clock time keeps growing across days; the modulo keeps only the position within one
        // 24000-tick day.
        long timeOfDay = server.overworld().getOverworldClockTime() % 24000L;
        boolean isDay = timeOfDay < 12000L;

        // Acts only on the tick the phase changes, so the rate is not reset every tick and a sleep
        // rate set mid-night survives.
        if (isDay != daynight$wasDay) {
            daynight$wasDay = isDay;
            // Normal rate restore. SleepAccel overrides during night via applyNightRate.
            // SleepAccel will re-apply on its next tick (cache invalidated here).
            Holder<WorldClock> overworldClock = server.registryAccess().getOrThrow(WorldClocks.OVERWORLD);
            float rate = config.getTimeMultiplier(timeOfDay);
            server.clockManager().setRate(overworldClock, rate);
            // Cached counts of -1 never match real counts, so the sleep system re-applies its rate
            // on its next tick.
            SleepAccelerationSystem.invalidateCache();
        }
    }
}
