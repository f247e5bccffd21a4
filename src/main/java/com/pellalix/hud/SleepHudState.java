package com.pellalix.hud;

/**
 * Client-side state for the sleep-info HUD.
 * Updated with the sleep info received from the server.
 */
public final class SleepHudState {

    /** Number of players currently sleeping (0 = not in a night-sleep state). */
    public static int sleeping = 0;
    /** Total number of players counted for sleeping. */
    public static int total = 0;
    /** Night length in minutes, shown as "Night: ...min". */
    public static float nightMin = 0;

    /** Ticks since last update; 9999 means no recent data. */
    public static int ticksSinceUpdate = 9999;

    private SleepHudState() {}

    /**
     * Resets the staleness counter; the stored values are shown only while sleeping is above zero.
     */
    public static void update(int sleepingCount, int totalCount, float nightMinutes) {
        sleeping = sleepingCount;
        total = totalCount;
        nightMin = nightMinutes;
        ticksSinceUpdate = 0;
    }

    /**
     * Restores the initial values so isActive() becomes false and the data reads as stale.
     */
    public static void reset() {
        total = 0;
        sleeping = 0;
        nightMin = 0.0f;
        ticksSinceUpdate = 9999;
    }

    public static boolean isActive() {
        // Only the sleeping count is checked, not ticksSinceUpdate.
        return sleeping > 0;
    }
}
