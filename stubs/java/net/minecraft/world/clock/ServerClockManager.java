package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/**
 * Stand-in for Minecraft's ServerClockManager (not the real game): each clock's time advances by
 * its rate every tick, the fraction of a tick carried over to the next.
 */
public final class ServerClockManager {
    private static final class ClockState {
        long time;
        double fraction;
        float rate = 1.0f;
    }

    private final Map<Holder<WorldClock>, ClockState> clocks = new HashMap<>();

    private ClockState state(Holder<WorldClock> clock) {
        return clocks.computeIfAbsent(clock, c -> new ClockState());
    }

    public void setRate(Holder<WorldClock> clock, float rate) {
        state(clock).rate = rate;
    }

    public float getRate(Holder<WorldClock> clock) {
        return state(clock).rate;
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        return state(clock).time;
    }

    public void tick() {
        for (ClockState clock : clocks.values()) {
            clock.fraction += clock.rate;
            long whole = (long) Math.floor(clock.fraction);
            clock.time += whole;
            clock.fraction -= whole;
        }
    }
}
