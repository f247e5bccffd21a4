/*
 * Checks DayNightConfig both directly and through GameRun scripts. The script cases cover a config
 * file with null fields, with no text and with broken JSON, and expect each to fall back to
 * defaults. The direct cases cover setters that clamp or snap values, tick conversions that
 * stretch the vanilla clock to the configured day and night, and ClockPosition name parsing. Each
 * GameRun call gets a new temporary game directory, and each direct test builds its own
 * DayNightConfig, so no case sees another's state.
 */
package com.pellalix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellalix.config.DayNightConfig;
import com.pellalix.config.ModMenuIntegration.ClockPosition;

import org.junit.jupiter.api.Test;

/** The rules of the config: loading a file, the setters' limits, and the time conversions. */
class ConfigRulesTest {
    @Test
    void loadingFallsBackForNullsEmptyAndUnreadableFiles() throws Exception {
        // The two null enum fields come back as their defaults, while the night length of 8 is
        // kept, so one null field does not throw away the rest of the file.
        GameRun nulls = GameRun.run("singleplayer", "{\"compassMode\": null, \"compassPlainBehavior\": null, "
                + "\"nightLengthMinutes\": 8}", "config\n");
        nulls.expect("config", "Compass Display = Enabled");
        nulls.expect("config", "Plain Compass Points To = World Spawn");
        nulls.expect("config", "Night Length (minutes) = 8");

        GameRun empty = GameRun.run("singleplayer", "", "time\n");
        // 0.8333333 is 12000 / 14400: the vanilla 12000-tick day spread over the default 12-minute
        // day of 14400 ticks.
        empty.expect("time", "rate 0.8333333");

        GameRun unreadable = GameRun.run("singleplayer", "{broken", "time\n");
        unreadable.expect("time", "rate 0.8333333");
        // configFile reads the file back after the run, so this shows that the broken file was
        // replaced on disk by the defaults.
        assertEquals(12, unreadable.configFile().get("dayLengthMinutes").getAsInt());
    }

    @Test
    void settersClampAndRound() {
        DayNightConfig config = new DayNightConfig();
        config.setDayLength(0);
        // 0 minutes is raised to the 1-minute floor, which is stored as 1200 ticks at 1200 ticks
        // per minute.
        assertEquals(1200, config.dayLengthTicks);
        config.setNightLength(99);
        assertEquals(60, config.nightLengthMinutes);
        config.setSleepNightLength(-3);
        assertEquals(1, config.sleepNightMinutes);
        config.setClockScale(9f);
        assertEquals(3.0f, config.clockScale);
        config.setCompassTextOpacity(150);
        assertEquals(100, config.compassTextOpacity);

        // Medium minutes land on the nearest multiple of 5: 7 drops to 5, 8 rises to 10, and 182
        // gives 180.
        config.setBreakReminderMediumMinutes(7);
        assertEquals(5, config.breakReminderMediumMinutes);
        config.setBreakReminderMediumMinutes(8);
        assertEquals(10, config.breakReminderMediumMinutes);
        config.setBreakReminderMediumMinutes(182);
        assertEquals(180, config.breakReminderMediumMinutes);
        // 14 gives 10 and 715 gives 720, both multiples of 10, and 3 is raised to 10.
        config.setBreakReminderLongMinutes(14);
        assertEquals(10, config.breakReminderLongMinutes);
        config.setBreakReminderLongMinutes(715);
        assertEquals(720, config.breakReminderLongMinutes);
        config.setBreakReminderLongMinutes(3);
        assertEquals(10, config.breakReminderLongMinutes);
    }

    @Test
    void customTimeOfDayStretchesDayAndNight() {
        DayNightConfig config = new DayNightConfig();
        // The lengths are recalculated before any conversion reads them.
        config.recalculate();
        // 12-minute day (14400 ticks), 6-minute night (7200 ticks)
        assertEquals(6000, config.getCustomTimeOfDay(7200));
        // 18000 is 14400 + 3600, halfway into the 7200-tick night, which maps to 12000 + 6000 in
        // the vanilla night.
        assertEquals(18000, config.getCustomTimeOfDay(18000));
        // One custom cycle is 21600 ticks, so 21600 + 7200 wraps back to 7200 and gives 6000
        // again.
        assertEquals(6000, config.getCustomTimeOfDay(21600 + 7200));

        // A server config of vanilla lengths passes the time through, until it is cleared.
        config.updateFromServer(true, 10, 10);
        // 31200 is 24000 + 7200, so with vanilla lengths the time is reduced to its place in the
        // 24000-tick day, not returned as 31200.
        assertEquals(7200, config.getCustomTimeOfDay(31200));
        config.clearServerConfig();
        assertEquals(6000, config.getCustomTimeOfDay(7200));
    }

    @Test
    void timeMultiplierUsesThePhaseAndTheServersOwnLengths() {
        DayNightConfig config = new DayNightConfig();
        config.recalculate();
        // The argument is a vanilla time of day: 11999 is still day and gets 12000 / 14400, and
        // 12000 starts the night, which gets 12000 / 7200, about 1.667.
        assertEquals(12000f / 14400, config.getTimeMultiplier(11999));
        assertEquals(12000f / 7200, config.getTimeMultiplier(12000));
        // A LAN host's client holds the last synced copy; the server's rate must not follow it.
        config.updateFromServer(true, 20, 20);
        // Synced 20-minute lengths would give 12000 / 24000 = 0.5, but the rate stays at the local
        // 12-minute value.
        assertEquals(12000f / 14400, config.getTimeMultiplier(0));
    }

    @Test
    void clockPositionFallsBackToTopRight() {
        // Only the exact upper-case name matches; a lower-case name and null both give TOP_RIGHT.
        assertEquals(ClockPosition.BOTTOM_LEFT, ClockPosition.fromString("BOTTOM_LEFT"));
        assertEquals(ClockPosition.TOP_RIGHT, ClockPosition.fromString("bottom_left"));
        assertEquals(ClockPosition.TOP_RIGHT, ClockPosition.fromString(null));
    }
}
