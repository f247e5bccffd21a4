/*
 * Defines the operator-only /timecycle command tree and its handlers. Day and night lengths are
 * written to DayNightConfig and then pushed to the world through PellaLix.syncConfigToAllPlayers,
 * which retunes the clock and resends settings. The sleep, clock and compass subcommands only
 * change the config. Each handler replies with a chat message built with § colour codes and
 * returns 1, the success count Brigadier reports.
 */
package com.pellalix.command;

import com.pellalix.PellaLix;
import com.pellalix.config.DayNightConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class TimeCycleCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Callers below gamemaster permission level cannot run the command. Brigadier checks each
        // integer argument's range before executes runs, so day and night accept 1 to 60 and sleep
        // speed accepts 1 to 10; for example, "/timecycle day 0" is rejected with an error.
        dispatcher.register(Commands.literal("timecycle")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("day")
                        .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 60))
                                .executes(ctx -> setDayLength(ctx, IntegerArgumentType.getInteger(ctx, "minutes")))))
                .then(Commands.literal("night")
                        .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 60))
                                .executes(ctx -> setNightLength(ctx, IntegerArgumentType.getInteger(ctx, "minutes")))))
                .then(Commands.literal("status")
                        .executes(TimeCycleCommand::showStatus))
                .then(Commands.literal("sleep")
                        .then(Commands.literal("enable")
                                .executes(ctx -> toggleSleep(ctx, true)))
                        .then(Commands.literal("disable")
                                .executes(ctx -> toggleSleep(ctx, false)))
                        .then(Commands.literal("speed")
                                .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 10))
                                        .executes(ctx -> setSleepSpeed(ctx, IntegerArgumentType.getInteger(ctx, "minutes"))))))
                .then(Commands.literal("clock")
                        .then(Commands.literal("enable")
                                .executes(ctx -> setClockMode(ctx, DayNightConfig.ClockMode.ENABLED)))
                        .then(Commands.literal("disable")
                                .executes(ctx -> setClockMode(ctx, DayNightConfig.ClockMode.DISABLED)))
                        .then(Commands.literal("auto")
                                .executes(ctx -> setClockMode(ctx, DayNightConfig.ClockMode.AUTO)))
                        .then(Commands.literal("clockitem")
                                .executes(ctx -> setClockMode(ctx, DayNightConfig.ClockMode.ClockItem))))
                .then(Commands.literal("compass")
                        .then(Commands.literal("enable")
                                .executes(ctx -> setCompassMode(ctx, DayNightConfig.CompassMode.ENABLED)))
                        .then(Commands.literal("disable")
                                .executes(ctx -> setCompassMode(ctx, DayNightConfig.CompassMode.DISABLED)))));
    }

    private static int setDayLength(CommandContext<CommandSourceStack> ctx, int minutes) {
        DayNightConfig.getInstance().setDayLength(minutes);
        // The sync runs only when the source has a server; it re-applies the clock rate at once
        // and sends the new lengths to every online player.
        if (ctx.getSource().getServer() != null) {
            PellaLix.syncConfigToAllPlayers(ctx.getSource().getServer());
        }
        // The true flag also relays the message to other operators, as vanilla admin commands do.
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fDay length set to §b" + minutes + " minutes"), true);
        return 1;
    }

    private static int setNightLength(CommandContext<CommandSourceStack> ctx, int minutes) {
        DayNightConfig.getInstance().setNightLength(minutes);
        if (ctx.getSource().getServer() != null) {
            PellaLix.syncConfigToAllPlayers(ctx.getSource().getServer());
        }
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fNight length set to §b" + minutes + " minutes"), true);
        return 1;
    }

    private static int showStatus(CommandContext<CommandSourceStack> ctx) {
        var config = DayNightConfig.getInstance();
        // Sent with broadcast off, so only the caller sees it; Full Cycle is the sum of both
        // lengths, e.g. 10 day plus 8 night minutes shows 18.
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fStatus:\n" +
                        "  §7Enabled: §" + (config.enabled ? "aYes" : "cNo") + "\n" +
                        "  §7Day: §b" + config.dayLengthMinutes + " min\n" +
                        "  §7Night: §b" + config.nightLengthMinutes + " min\n" +
                        "  §7Full Cycle: §b" + (config.dayLengthMinutes + config.nightLengthMinutes) + " min\n" +
                        "  §7Sleep Acceleration: §" + (config.sleepAccelerationEnabled ? "aEnabled" : "cDisabled") + "\n" +
                        "  §7Sleep Night: §b" + config.sleepNightMinutes + " min\n"),
                false);
        return 1;
    }

    private static int toggleSleep(CommandContext<CommandSourceStack> ctx, boolean enable) {
        // Unlike day and night changes, nothing is synced to players here.
        DayNightConfig.getInstance().setSleepAccelerationEnabled(enable);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fSleep acceleration " + (enable ? "§aenabled" : "§cdisabled")), true);
        return 1;
    }

    private static int setSleepSpeed(CommandContext<CommandSourceStack> ctx, int minutes) {
        DayNightConfig.getInstance().setSleepNightLength(minutes);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fSleep night set to §b" + minutes + " minute" + (minutes > 1 ? "s" : "")), true);
        return 1;
    }

    private static int setClockMode(CommandContext<CommandSourceStack> ctx, DayNightConfig.ClockMode mode) {
        DayNightConfig.getInstance().setClockMode(mode);
        // The clock and compass handlers call save explicitly after setting the mode; no settings
        // are sent to players.
        DayNightConfig.getInstance().save();
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fClock mode set to §b" + mode.name()), true);
        return 1;
    }

    private static int setCompassMode(CommandContext<CommandSourceStack> ctx, DayNightConfig.CompassMode mode) {
        DayNightConfig.getInstance().setCompassMode(mode);
        DayNightConfig.getInstance().save();
        ctx.getSource().sendSuccess(() -> Component.literal(
                "§a[Day/Night Control] §fCompass mode set to §b" + mode.name()), true);
        return 1;
    }
}
