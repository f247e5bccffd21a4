/*
 * Checks sleep acceleration, the bounds and permission of /timecycle, and when a singleplayer
 * world starts syncing its config, all through GameRun scripts. The sleep test matches its time
 * reports by position: it splits the output on each "> time" line, so entry 0 is everything before
 * the first report.
 */
package com.pellalix;

import org.junit.jupiter.api.Test;

/** The rules the server jobs rest on: sleep acceleration, command bounds and permission, config sync. */
class ServerRulesTest {
    @Test
    void sleepRateReachesSleepNightAndIsRestoredWhenDisabledOrAtDawn() throws Exception {
        // Both players sleep just after the 14400-tick day ends. The sleep night is then 1 minute,
        // or 1200 ticks, so the rate is 12000 / 1200 = 10.0.
        GameRun game = GameRun.run("singleplayer", "join alex\ntick 14500\nsleep me\nsleep alex\ntick 1\ntime\n"
                + "/timecycle sleep disable\ntick 2\ntime\n/timecycle sleep enable\ntick 3\ntime\ntick 1300\ntime\n"
                + "tick 14405\nconfig set config.daynight-control.enabled false\nconfig save\ntick 6\ntime\n");
        game.expect("tick 1", "SleepStatusPayload[sleeping=2, total=2, nightMinutes=1.0]");
        // Disabling sleep acceleration clears the status to 0 of 0 and restores the 6-minute
        // night, which runs at 1.6666666.
        game.expect("tick 2", "SleepStatusPayload[sleeping=0, total=0, nightMinutes=6.0]");
        game.expect("tick 3", "SleepStatusPayload[sleeping=2, total=2, nightMinutes=1.0]");
        // The 1300 ticks outlast a 1200-tick sleep night, so dawn clears the status and the day
        // rate returns.
        game.expect("tick 1300", "SleepStatusPayload[sleeping=0, total=0, nightMinutes=6.0]");
        String[] times = game.output.split("> time\n");
        // The fifth report follows disabling the whole mod during the next night and expects the
        // vanilla rate of 1.0.
        if (!times[1].startsWith("clock time") || !times[1].contains("night, rate 10.0,")
                || !times[2].contains("night, rate 1.6666666,") || !times[3].contains("night, rate 10.0,")
                || !times[4].contains("day, rate 0.8333333,") || !times[5].contains("night, rate 1.0,")) {
            throw new AssertionError(game.output);
        }
    }

    @Test
    void timecycleBoundsAndPermission() throws Exception {
        // On the dedicated server "me" starts without operator rights, so /timecycle is hidden
        // from it. The console is not hidden, and after "op me" the player can run the command.
        GameRun game = GameRun.run("dedicated", "/timecycle status\nconsole timecycle night 61\n"
                + "console timecycle sleep speed 11\nconsole timecycle sleep speed 10\nop me\n/timecycle night 60\n");
        // A player without permission gets the unknown-command message rather than a permission
        // error.
        game.expect("/timecycle status", "Unknown or incomplete command");
        game.expect("console timecycle night 61", "Integer must not be more than 60, found 61");
        // The sleep speed is capped at 10, and 10 itself is accepted.
        game.expect("console timecycle sleep speed 11", "Integer must not be more than 10, found 11");
        game.expect("console timecycle sleep speed 10", "Sleep night set to 10 minutes");
        game.expect("/timecycle night 60", "Night length set to 60 minutes");
    }

    @Test
    void privateWorldKeepsLocalConfigUntilOpenedToLan() throws Exception {
        // A private singleplayer world shows neither connection state. It acknowledges a config
        // only after being opened to LAN, and after that its screen reports the player as host.
        GameRun game = GameRun.run("singleplayer", "config\npublish\n/timecycle day 20\nconfig\n");
        game.expectNot("config", "Connected to Server");
        game.expectNot("config", "You are the host");
        // The check requires every config_ack to come after the publish line.
        if (game.output.indexOf("config_ack") < game.output.indexOf("> publish")) throw new AssertionError(game.output);
        game.expect("/timecycle day 20", "[net] me -> server: daynight-control:config_ack");
        if (!game.output.substring(game.output.lastIndexOf("> config")).contains("You are the host")) {
            throw new AssertionError(game.output);
        }
    }
}
