/*
 * Runs one GameRun script for each job of the mod. It matches three things: what each script line
 * printed, the config file left in the game directory, and, for drawn HUDs, exact pixel colours in
 * the saved screen images. "singleplayer" and "dedicated" pick how the game is started. Lines
 * beginning with [net] name each packet as sender -> receiver. Every run starts from an empty game
 * directory unless a config text is passed, so the default-config expectations hold in each test.
 */
package com.pellalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** One test for each job of the mod, run through the stand-in game from a script. */
class JobsTest {
    @Test
    void modStartCreatesEntrypointsAndWritesDefaultConfig() throws Exception {
        GameRun game = GameRun.run("singleplayer", "config\n");
        // The trailing newline keeps the "(Client)" line from also satisfying the first check.
        assertTrue(game.output.contains("Initializing Day/Night Control\n"), game.output);
        assertTrue(game.output.contains("Initializing Day/Night Control (Client)"), game.output);
        game.expect("config", "screen: Day/Night Control");
        assertEquals(12, game.configFile().get("dayLengthMinutes").getAsInt());
        assertEquals(6, game.configFile().get("nightLengthMinutes").getAsInt());
    }

    @Test
    void serverStartSetsSleepRuleAndDayRate() throws Exception {
        GameRun game = GameRun.run("singleplayer", "time\n");
        // A playersSleepingPercentage of 101 is above any share of players, so vanilla sleeping
        // never skips the night outright.
        game.expect("time", "clock time 0, time of day 0, day, rate 0.8333333, playersSleepingPercentage 101");
    }

    @Test
    void mixinSetsTheRateOfEachNewPhase() throws Exception {
        // The 14400-tick day is over by tick 15000, so the night rate of 12000 / 7200 = 1.6666666
        // has been applied.
        GameRun game = GameRun.run("singleplayer", "tick 15000\ntime\n");
        game.expect("time", "night, rate 1.6666666");
    }

    @Test
    void timecycleDaySavesReappliesAndSyncs() throws Exception {
        GameRun game = GameRun.run("singleplayer", "/timecycle day 0\n/timecycle day 20\ntime\n");
        // The day argument's lower bound of 1 rejects 0 before the command runs.
        game.expect("/timecycle day 0", "Integer must not be less than 1, found 0");
        // The sync carries the new day length of 20 while the night stays at 6.
        game.expect("/timecycle day 20", "[net] server -> me: daynight-control:config_sync, 4 bytes: "
                + "ConfigSyncPayload[enabled=true, dayLengthMinutes=20, nightLengthMinutes=6, isMultiplayer=false]");
        game.expect("/timecycle day 20", "[Day/Night Control] Day length set to 20 minutes");
        // A 20-minute day is 24000 ticks, giving 12000 / 24000 = 0.5. The comma stops a value such
        // as 0.55 from matching.
        game.expect("time", "rate 0.5,");
        assertEquals(20, game.configFile().get("dayLengthMinutes").getAsInt());
    }

    @Test
    void timecycleSubcommandsChangeTheConfig() throws Exception {
        GameRun game = GameRun.run("singleplayer", "/timecycle status\n/timecycle sleep disable\n/timecycle sleep speed 3\n"
                + "/timecycle clock clockitem\n/timecycle compass disable\n");
        game.expect("/timecycle status", "Full Cycle: 18 min");
        game.expect("/timecycle sleep speed 3", "Sleep night set to 3 minutes");
        assertFalse(game.configFile().get("sleepAccelerationEnabled").getAsBoolean());
        assertEquals(3, game.configFile().get("sleepNightMinutes").getAsInt());
        // The two enums are stored in different forms in the file: clock mode as "ClockItem" and
        // compass mode as "DISABLED".
        assertEquals("ClockItem", game.configFile().get("clockMode").getAsString());
        assertEquals("DISABLED", game.configFile().get("compassMode").getAsString());
    }

    @Test
    void sleepingShareSpeedsUpTheNightUntilWaking() throws Exception {
        // On a dedicated server with alex joined there are two players, and at tick 15000 the
        // night has begun, so one sleeper makes half the players.
        GameRun game = GameRun.run("dedicated", "join alex\ntick 15000\nsleep me\ntick 1\ntime\n"
                + "screen target/screens/sleep.png\nwake me\ntick 2\ntime\n");
        // With half the players asleep the night sits halfway between 6 minutes and the 1-minute
        // sleep night: 6 - 0.5 × 5 = 3.5. That gives a rate of 12000 / 4200 = 2.857143.
        game.expect("tick 1", "[net] server -> me: daynight-control:sleep_status, 6 bytes: "
                + "SleepStatusPayload[sleeping=1, total=2, nightMinutes=3.5]");
        game.expect("tick 1", "[net] server -> alex: daynight-control:sleep_status");
        // The rate is searched in the whole output rather than under the one line, because the
        // matching time line comes after tick 1.
        assertTrue(game.output.contains("night, rate 2.857143"), game.output);
        game.expect("screen target/screens/sleep.png", "text \"1/2 sleeping\"");
        // With no sleepers the night returns to the full 6 minutes, and the rate to 1.6666666.
        game.expect("tick 2", "SleepStatusPayload[sleeping=0, total=2, nightMinutes=6.0]");
        assertTrue(game.output.contains("night, rate 1.6666666"), game.output);
    }

    @Test
    void sharedGameSyncsConfigUntilLeaving() throws Exception {
        GameRun game = GameRun.run("dedicated", "config\ndisconnect\nconfig\n");
        assertTrue(game.output.contains("[net] me -> server: daynight-control:config_ack"), game.output);
        game.expect("config", "Connected to Server");
        game.expect("config", "Day: 12 min Night: 6 min");
        // Only the output from the disconnect line onward is searched, so the earlier connected
        // state cannot satisfy this check.
        assertFalse(game.output.substring(game.output.indexOf("> disconnect")).contains("Connected to Server"), game.output);
    }

    @Test
    void clockHudDrawsDayAndNightArcs() throws Exception {
        GameRun game = GameRun.run("singleplayer", "screen target/screens/clock.png\n");
        game.expect("screen target/screens/clock.png", "element daynight-control:clock_hud\n  text ");
        // The two exact colours are expected somewhere in the image, one for each arc.
        assertTrue(game.screenHas("target/screens/clock.png", 0xFFFFD700));
        assertTrue(game.screenHas("target/screens/clock.png", 0xFF3A6EA5));
    }

    @Test
    void breakReminderShowsAfterTheShortInterval() throws Exception {
        // 18000 ticks is 15 minutes of play at 1200 ticks per minute.
        GameRun game = GameRun.run("singleplayer", "config set config.daynight-control.breaks.enabled true\nconfig save\n"
                + "tick 18000\nscreen target/screens/break.png\n");
        game.expect("screen target/screens/break.png", "text \"Time for a short break!\"");
        game.expect("screen target/screens/break.png", "text \"and rest your eyes a moment.\"");
        game.expect("screen target/screens/break.png", "#FF7FDBFF");
    }

    @Test
    void compassHudDrawsADialForEachDestination() throws Exception {
        // The lodestone compass, the plain compass and the recovery compass pointing at the
        // recorded death each give a dial. The run then changes world.
        GameRun game = GameRun.run("singleplayer", "give lodestone_compass 100 70 -40 Home Base\ngive compass\n"
                + "death 10 64 10\ngive recovery_compass\ntick 20\nscreen target/screens/compass.png\n"
                + "world\nscreen target/screens/new-world-compass.png\n");
        game.expect("screen target/screens/compass.png", "text \"Home Base\"");
        assertTrue(game.screenHas("target/screens/compass.png", 0xFFE23434));
        assertTrue(game.screenHas("target/screens/compass.png", 0xFF3AC7FF));
        // The lodestone destination from the first world is not drawn after the world change.
        game.expectNot("screen target/screens/new-world-compass.png", "Home Base");
    }

    @Test
    void configScreenShowsAndSavesEveryCategory() throws Exception {
        // The script types 7 into the medium entry on the config screen.
        GameRun game = GameRun.run("singleplayer", "config\nconfig set config.daynight-control.breaks.medium 7\nconfig save\n");
        for (String category : new String[] {"[General]", "[Clock]", "[Break Reminders]", "[Compass]", "[Additional]"}) {
            game.expect("config", category);
        }
        game.expect("config", "Day Length (minutes) = 12");
        game.expect("config save", "[net] server -> me: daynight-control:config_sync");
        // The file holds 35, not 7, so the screen entry does not store the typed value as minutes.
        assertEquals(35, game.configFile().get("breakReminderMediumMinutes").getAsInt());
    }

    @Test
    void unknownEnumNameInConfigFileFallsBackToDefault() throws Exception {
        // An unknown enum name falls back to Auto, while the valid day length of 30 in the same
        // file is kept.
        GameRun game = GameRun.run("singleplayer", "{\"clockMode\": \"BOGUS\", \"dayLengthMinutes\": 30}", "config\n");
        game.expect("config", "Clock Display = Auto");
        game.expect("config", "Day Length (minutes) = 30");
    }
}
