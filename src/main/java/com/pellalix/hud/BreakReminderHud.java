package com.pellalix.hud;

import com.pellalix.config.DayNightConfig;

/**
 * State machine for the break reminder popup.
 *
 * <p>Three configurable intervals (short, medium, long, in minutes of play) trigger a reminder.
 * When several intervals are crossed in the same minute, the longest one decides the tier.
 *
 * <p>The popup stays visible for {@value #DISPLAY_DURATION_MS} ms and then disappears.
 */
public final class BreakReminderHud {

    /** How long the popup stays on screen after triggering (ms) */
    private static final long DISPLAY_DURATION_MS = 15_000L;

    // ── Colors ────────────────────────────────────────────────────────────────
    public static final int COL_SHORT  = 0xFF7FDBFF; // light blue (alpha included)
    public static final int COL_MEDIUM = 0xFFFF9900; // amber
    public static final int COL_LONG    = 0xFFFF33CC;   // pink

    // ── State ─────────────────────────────────────────────────────────────────
    /** World tick when the current session started (set on first tick after reset) */
    private static long  sessionStartTick = -1L;
    /** Last elapsed minute that was processed */
    private static long  lastCheckedMinute = 0L;
    /** System.currentTimeMillis() when the popup was last shown */
    private static long  popupShownAtMillis = -1L;
    /** Which "tier" was triggered: 1 = short, 2 = medium, 3 = long (controls color and text) */
    private static int currentTier = 0;

    private BreakReminderHud() {}

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Resets the session timer and any pending popup.
     */
    public static void resetSession() {
        // Minute zero as the baseline means the first processed minute compares against zero
        // intervals.
        sessionStartTick   = -1L;
        lastCheckedMinute  = 0L;
        popupShownAtMillis = -1L;
        currentTier        = 0;
    }

    /**
     * Advances the reminder state.
     * Triggers the popup at the configured thresholds.
     *
     * @param config    current config
     * @param worldTick current world tick
     */
    public static void tick(DayNightConfig config, long worldTick) {
        if (!config.breakReminderEnabled) return;

        // Initialise session start
        if (sessionStartTick < 0) {
            sessionStartTick = worldTick;
        }

        // Clamped at zero so a tick count that goes backwards (e.g. a lower world tick after
        // reconnecting) never produces negative minutes; 20 ticks make a second.
        long elapsed       = Math.max(0L, worldTick - sessionStartTick);
        long elapsedSecs   = elapsed / 20L;
        long elapsedMins   = elapsedSecs / 60L;

        // Skip if minute hasn't ticked over
        if (elapsedMins <= lastCheckedMinute) return;

        // Retrieve thresholds
        long shortInt      = Math.max(1, config.breakReminderShortMinutes);
        // Each interval is forced to at least one minute, so the divisions below can never divide
        // by zero even when the config holds 0 or a negative value.
        long mediumInt     = Math.max(1, config.breakReminderMediumMinutes);
        long longInt       = Math.max(1, config.breakReminderLongMinutes);

        // A threshold counts as crossed when the number of whole intervals grows, so a skipped
        // minute still fires. Example: interval 30, last 29, now 31 gives 1 > 0.
        boolean crossedLong    = (elapsedMins / longInt) > (lastCheckedMinute / longInt);
        boolean crossedMedium  = (elapsedMins / mediumInt) > (lastCheckedMinute / mediumInt);
        boolean crossedShort   = (elapsedMins / shortInt) > (lastCheckedMinute / shortInt);

        if (crossedLong || crossedMedium || crossedShort) {
            // The longest crossed interval wins; at minute 60 with intervals 20/30/60, all three
            // cross and tier 3 is chosen.
            currentTier        = crossedLong ? 3 : (crossedMedium ? 2 : 1);
            popupShownAtMillis = System.currentTimeMillis();
        }

        // Stored even when nothing fired, so the same minute is never counted twice.
        lastCheckedMinute = elapsedMins;
    }

    /**
     * @return {@code true} if the popup should be displayed right now.
     */
    public static boolean isActive(DayNightConfig config) {
        if (!config.breakReminderEnabled) return false;
        if (popupShownAtMillis < 0) return false;
        // Uses wall-clock time, so the popup expires even while the game is paused and world ticks
        // stop.
        return (System.currentTimeMillis() - popupShownAtMillis) < DISPLAY_DURATION_MS;
    }

    /**
     * @return the color to use for the popup text based on the current tier.
     */
    public static int getColor() {
        return switch (currentTier) {
            case 1  -> COL_SHORT;
            case 2  -> COL_MEDIUM;
            case 3  -> COL_LONG;
            // Tier 0 (nothing triggered since reset) falls back to the short colour.
            default -> COL_SHORT;
        };
    }

    /**
     * @return translation key prefix suitable for the current tier.
     */
    public static String getTranslationKeyPrefix() {
        return switch (currentTier) {
            case 1  -> "hud.daynight-control.reminder.short";
            case 2  -> "hud.daynight-control.reminder.medium";
            case 3  -> "hud.daynight-control.reminder.long";
            // Tier 0 falls back to the short key, matching the colour fallback.
            default -> "hud.daynight-control.reminder.short";
        };
    }
}
