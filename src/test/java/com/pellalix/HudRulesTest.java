/*
 * Checks the break reminder tiers by calling BreakReminderHud directly, and the clock and compass
 * HUDs by rendering screens in a GameRun game and matching the element listing each screen command
 * printed. BreakReminderHud keeps static session state, so the reminder test resets the session
 * and ticks at 0 before the measured ticks, which keeps earlier tests from shifting the minutes it
 * counts.
 */
package com.pellalix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pellalix.config.DayNightConfig;
import com.pellalix.hud.BreakReminderHud;

import org.junit.jupiter.api.Test;

/** The rules of the HUDs: reminder tiers, clock modes and positions, compass limits. */
class HudRulesTest {
    @Test
    void longestCrossedReminderIntervalWins() {
        DayNightConfig config = new DayNightConfig();
        config.breakReminderEnabled = true;
        config.breakReminderShortMinutes = 1;
        config.breakReminderMediumMinutes = 2;
        config.breakReminderLongMinutes = 4;
        BreakReminderHud.resetSession();
        BreakReminderHud.tick(config, 0);

        // 2 × 1200 ticks is 2 minutes, which meets both the 1-minute and the 2-minute interval,
        // and the longer medium tier is reported.
        BreakReminderHud.tick(config, 2 * 1200);
        assertEquals("hud.daynight-control.reminder.medium", BreakReminderHud.getTranslationKeyPrefix());
        assertEquals(BreakReminderHud.COL_MEDIUM, BreakReminderHud.getColor());
        BreakReminderHud.tick(config, 4 * 1200);
        assertEquals("hud.daynight-control.reminder.long", BreakReminderHud.getTranslationKeyPrefix());
        // 5 minutes is a multiple only of the 1-minute interval, and the tier falls back to short
        // rather than staying on long.
        BreakReminderHud.tick(config, 5 * 1200);
        assertEquals("hud.daynight-control.reminder.short", BreakReminderHud.getTranslationKeyPrefix());
    }

    @Test
    void clockFollowsItsModeAndPosition() throws Exception {
        // The clock element followed straight by the next element means the clock drew nothing in
        // between.
        String hidden = "element daynight-control:clock_hud\nelement";
        // The script checks, in order: auto mode in the Nether, item mode without a clock, item
        // mode after a clock is given and 20 ticks pass, a new world, the clock disabled, and
        // finally a saved TOP_LEFT position.
        GameRun game = GameRun.run("singleplayer", "dimension the_nether\nscreen target/screens/auto-nether.png\n"
                + "dimension overworld\n/timecycle clock clockitem\nscreen target/screens/no-item.png\n"
                + "give clock\ntick 20\nscreen target/screens/item.png\nworld\nscreen target/screens/new-world.png\n"
                + "/timecycle clock disable\n"
                + "screen target/screens/disabled.png\n/timecycle clock enable\n"
                + "config set config.daynight-control.clock.position TOP_LEFT\nconfig save\n"
                + "screen target/screens/top-left.png\n");
        game.expect("screen target/screens/auto-nether.png", hidden);
        game.expect("screen target/screens/no-item.png", hidden);
        game.expectNot("screen target/screens/item.png", hidden);
        // After the world change the clock is hidden again, even though the previous world had
        // shown it.
        game.expect("screen target/screens/new-world.png", hidden);
        game.expect("screen target/screens/disabled.png", hidden);
        // The TOP_LEFT run is matched by the drawing position it printed for the clock text.
        game.expect("screen target/screens/top-left.png", "\" at 15,19 ");
    }

    @Test
    void compassesShowAtMostFiveDestinationsAndGreyOtherDimensions() throws Exception {
        // The Nether compass named Far comes first, and five overworld compasses C1 to C5 follow
        // it. That makes six destinations, so the fifth overworld one, C5, is the one left out.
        StringBuilder script = new StringBuilder("give lodestone_compass 0 64 0 the_nether Far\n");
        for (int i = 1; i <= 5; i++) script.append("give lodestone_compass ").append(i * 10).append(" 64 0 C").append(i).append('\n');
        GameRun game = GameRun.run("singleplayer", script + "tick 20\nscreen target/screens/five.png\n");
        game.expect("screen target/screens/five.png", "text \"Far\"");
        // This colour string is expected because Far's destination lies in another dimension.
        game.expect("screen target/screens/five.png", "#D9AAAAAA");
        game.expect("screen target/screens/five.png", "text \"C4\"");
        game.expectNot("screen target/screens/five.png", "text \"C5\"");
    }
}
