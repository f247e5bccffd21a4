/*
 * Builds the Mod Menu settings screen for the day/night mod with Cloth Config, each time the
 * screen is opened. A status banner comes first, then entries grouped into General, Clock, Breaks,
 * Compass and Additional categories. Every entry is seeded from the shared DayNightConfig instance
 * and writes back through a setter when the player saves. Some entries use integer sliders that
 * map to scaled stored values (tenths for scales, five- or ten-minute steps for breaks). After
 * saving, the config is written out, and if this client runs the integrated server it pushes the
 * new values to every player.
 */
package com.pellalix.config;

import com.pellalix.PellaLix;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The Fabric CLIENT environment marker keeps this class to the client side, which fits because it
 * reads Minecraft.getInstance() and builds screens.
 */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    private static final List<String> POSITIONS = List.of("TOP_LEFT", "TOP_CENTER", "TOP_RIGHT", "MIDDLE_LEFT",
            "MIDDLE_CENTER", "MIDDLE_RIGHT", "BOTTOM_LEFT", "BOTTOM_CENTER", "BOTTOM_RIGHT");

    /**
     * Returns a factory rather than a screen, so all the code inside the lambda runs again on
     * every opening, with parent being the screen to return to.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Host state, the server banner and every initial slider value are read once here, when
        // the screen is built; they do not refresh while it stays open.
        return parent -> {
            // Every save consumer below writes into this same instance, and the saving runnable
            // then persists it, so all entries share one object.
            DayNightConfig config = DayNightConfig.getInstance();
            Minecraft mc = Minecraft.getInstance();

            // Determine server/host status
            boolean isHost = mc.getSingleplayerServer() != null;
            // This is true for a remote server (getCurrentServer is non-null) or for an integrated
            // server opened to LAN; a private singleplayer world gives isHost true but
            // isMultiplayer false.
            boolean isMultiplayer = mc.getCurrentServer() != null
                    || (mc.getSingleplayerServer() != null && mc.getSingleplayerServer().isPublished());

            // Handing in parent lets the Cloth screen go back to the Mod Menu list when it closes.
            ConfigBuilder builder = ConfigBuilder.create()
                    .setParentScreen(parent)
                    .setTitle(Component.translatable("config.daynight-control.title"));

            // Cloth Config applies each entry's save consumer before this runnable runs, so
            // config.save() writes the values just picked.
            builder.setSavingRunnable(() -> {
                config.save();
                // If we're the host, broadcast new config to all players
                if (isHost) {
                    // isHost was captured when the screen opened, but the server is fetched again
                    // at save time. This sync runs for a private world too, not only a LAN host.
                    PellaLix.syncConfigToAllPlayers(mc.getSingleplayerServer());
                }
            });

            // One entry builder is shared by all categories; each start call returns a fresh
            // builder that build() turns into an entry.
            ConfigEntryBuilder eb = builder.entryBuilder();

            // ── General ──────────────────────────────────────────────────────
            ConfigCategory general = builder.getOrCreateCategory(
                    Component.translatable("config.daynight-control.category.general"));

            // Server status indicator at the top
            if (isHost && isMultiplayer) {
                // These checks run in order, so the host banner wins even when hasServerConfig is
                // also set. A private singleplayer world matches none of them and shows no banner.
                general.addEntry(eb.startTextDescription(Component.literal(
                        "§a§l★ You are the host§r\n§7Your settings apply to all players on this server.\n"
                )).build());
            } else if (config.hasServerConfig) {
                // Client connected to a server WITH the mod
                int serverDayMin = config.serverDayLengthTicks / 1200;
                // Server lengths are in ticks, and at 20 ticks per second 1200 ticks make a
                // minute. Integer division truncates, so 14400 shows as 12 min and 13000 as 10
                // min.
                int serverNightMin = config.serverNightLengthTicks / 1200;
                // The §-prefixed pairs are Minecraft formatting codes: §a green, §c red, §b aqua,
                // §7 gray, §l bold, §r reset. The ternary joins the colour letter and the word
                // into one code, such as "§aEnabled".
                general.addEntry(eb.startTextDescription(Component.literal(
                        "§a§l✓ Connected to Server§r\n§7Server settings: §" + (config.serverEnabled ? "aEnabled" : "cDisabled")
                        + "\n§7Day: §b" + serverDayMin + " min §7Night: §b" + serverNightMin + " min"
                        + "\n\n§7Your local settings below are ignored.\n"
                )).build());
            } else if (!isHost && isMultiplayer) {
                // Client connected to a server WITHOUT the mod
                general.addEntry(eb.startTextDescription(Component.literal(
                        "§c§l✗ Server Without Mod§r\n§7The server doesn't have Day/Night Control installed.\n§7Your settings cannot be applied.\n"
                )).build());
            }

            // Like every toggle here, the default is what Cloth's reset button restores. The
            // stored value is only the starting state.
            general.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.enabled"), config.enabled)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("config.daynight-control.enabled.tooltip"))
                    .setSaveConsumer(config::setEnabled)
                    .build());

            // Minutes run from 1 to 60, default 12. The "current value" line is formatted from the
            // stored value when the screen opens, not from the slider position.
            general.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.day_length"),
                            config.dayLengthMinutes, 1, 60)
                    .setDefaultValue(12)
                    .setTooltip(
                            Component.translatable("config.daynight-control.day_length.tooltip"),
                            Component.literal(""),
                            Component.translatable("config.daynight-control.current_value",
                                    formatTime(config.dayLengthMinutes))
                    )
                    .setSaveConsumer(config::setDayLength)
                    .build());

            // Same pattern as day length, with a default of 6 minutes; night and day are saved
            // through separate setters.
            general.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.night_length"),
                            config.nightLengthMinutes, 1, 60)
                    .setDefaultValue(6)
                    .setTooltip(
                            Component.translatable("config.daynight-control.night_length.tooltip"),
                            Component.literal(""),
                            Component.translatable("config.daynight-control.current_value",
                                    formatTime(config.nightLengthMinutes))
                    )
                    .setSaveConsumer(config::setNightLength)
                    .build());

            // Uses the stored lengths from opening time, so with defaults 12 + 6 it reads "18 min"
            // and with both at the maximum 120 it reads "2 h". Moving the sliders does not change
            // it until the screen is reopened.
            general.addEntry(eb.startTextDescription(
                    Component.translatable("config.daynight-control.total_cycle",
                            formatTime(config.dayLengthMinutes + config.nightLengthMinutes))
            ).build());

            // A plain on/off toggle whose setter runs only on save.
            general.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.sleep.enabled"),
                            config.sleepAccelerationEnabled)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("config.daynight-control.sleep.enabled.tooltip"))
                    .setSaveConsumer(config::setSleepAccelerationEnabled)
                    .build());

            // The length the night shrinks to when sleep acceleration applies, from 1 to 10
            // minutes, default 1.
            general.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.sleep.night_length"),
                            config.sleepNightMinutes, 1, 10)
                    .setDefaultValue(1)
                    .setTooltip(Component.translatable("config.daynight-control.sleep.night_length.tooltip"))
                    .setSaveConsumer(config::setSleepNightLength)
                    .build());

            // ── Clock ─────────────────────────────────────────────────────────
            ConfigCategory clock = builder.getOrCreateCategory(
                    Component.translatable("config.daynight-control.category.clock"));

            // Cloth shows the enum constants through clockModeName, so each one needs a case
            // there.
            clock.addEntry(eb.startEnumSelector(
                            Component.translatable("config.daynight-control.clock.mode"),
                            DayNightConfig.ClockMode.class, config.clockMode)
                    .setDefaultValue(DayNightConfig.ClockMode.AUTO)
                    .setTooltip(Component.translatable("config.daynight-control.clock.mode.tooltip"))
                    .setEnumNameProvider(ModMenuIntegration::clockModeName)
                    .setSaveConsumer(config::setClockMode)
                    .build());

            // The config keeps the position as a constant name string; fromString turns it into
            // the enum, and name() turns the choice back into the same string on save.
            clock.addEntry(eb.startEnumSelector(
                            Component.translatable("config.daynight-control.clock.position"),
                            ClockPosition.class, ClockPosition.fromString(config.clockPosition))
                    .setDefaultValue(ClockPosition.BOTTOM_RIGHT)
                    .setTooltip(Component.translatable("config.daynight-control.clock.position.tooltip"))
                    .setEnumNameProvider(v -> Component.literal(((ClockPosition) v).label))
                    .setSaveConsumer(v -> config.setClockPosition(v.name()))
                    .build());

            // Scale: slider displays 5–20 as "0.5×", "1.0×", "2.0×"
            int scaleTenths = Math.round(config.clockScale * 10);
            // Scales are edited as integer tenths: 5–20 maps to 0.5–2.0. A stored 0.75 rounds to
            // 8, which saves back as 0.8; the default 7 means 0.7. The label uses String.format,
            // whose decimal separator follows the default locale.
            clock.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.clock.scale"),
                            scaleTenths, 5, 20)
                    .setDefaultValue(7)
                    .setTooltip(Component.translatable("config.daynight-control.clock.scale.tooltip"))
                    .setTextGetter(v -> Component.literal(String.format("%.1f×", v / 10.0)))
                    .setSaveConsumer(v -> config.setClockScale(v / 10.0f))
                    .build());

            // Same toggle pattern as the next two: each writes one boolean through its own setter
            // on save.
            clock.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.clock.sleep_info"),
                            config.clockShowSleepInfo)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("config.daynight-control.clock.sleep_info.tooltip"))
                    .setSaveConsumer(config::setClockShowSleepInfo)
                    .build());

            clock.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.clock.show_real_time"),
                            config.clockShowRealTime)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("config.daynight-control.clock.show_real_time.tooltip"))
                    .setSaveConsumer(config::setClockShowRealTime)
                    .build());

            clock.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.clock.show_game_time"),
                            config.clockShowGameTime)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("config.daynight-control.clock.show_game_time.tooltip"))
                    .setSaveConsumer(config::setClockShowGameTime)
                    .build());

            // An integer count from 8 to 128, default 24, stored as-is without scaling.
            clock.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.clock.arc_steps"),
                            config.clockArcSteps, 8, 128)
                    .setDefaultValue(24)
                    .setTooltip(Component.translatable("config.daynight-control.clock.arc_steps.tooltip"))
                    .setSaveConsumer(config::setClockArcSteps)
                    .build());

            // ── Breaks ────────────────────────────────────────────────────────
            ConfigCategory breaks = builder.getOrCreateCategory(
                    Component.translatable("config.daynight-control.category.breaks"));

            // Break reminders default to off, unlike most toggles here, which default to on.
            breaks.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.breaks.enabled"),
                            config.breakReminderEnabled)
                    .setDefaultValue(false)
                    .setTooltip(Component.translatable("config.daynight-control.breaks.enabled.tooltip"))
                    .setSaveConsumer(config::setBreakReminderEnabled)
                    .build());

            // Short reminders store whole minutes directly, 1–60, default 15.
            breaks.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.breaks.short"),
                            config.breakReminderShortMinutes, 1, 60)
                    .setDefaultValue(15)
                    .setTextGetter(v -> Component.literal(v + " min"))
                    .setTooltip(Component.translatable("config.daynight-control.breaks.short.tooltip"))
                    .setSaveConsumer(config::setBreakReminderShortMinutes)
                    .build());

            // The slider counts five-minute steps: 1–36 covers 5–180 minutes and the default 9
            // means 45. A stored value that is not a multiple of five truncates on load, so 47
            // opens at 9 and saves as 45.
            breaks.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.breaks.medium"),
                            config.breakReminderMediumMinutes / 5, 1, 36)
                    .setDefaultValue(9)
                    .setTextGetter(v -> Component.literal((v * 5) + " min"))
                    .setTooltip(Component.translatable("config.daynight-control.breaks.medium.tooltip"))
                    .setSaveConsumer(v -> config.setBreakReminderMediumMinutes(v * 5))
                    .build());

            // Ten-minute steps: 1–72 covers 10–720 minutes and the default 18 means 180. As with
            // the medium slider, a stored value that is not a multiple of ten rounds down when it
            // is next saved.
            breaks.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.breaks.long"),
                            config.breakReminderLongMinutes / 10, 1, 72)
                    .setDefaultValue(18)
                    .setTextGetter(v -> Component.literal((v * 10) + " min"))
                    .setTooltip(Component.translatable("config.daynight-control.breaks.long.tooltip"))
                    .setSaveConsumer(v -> config.setBreakReminderLongMinutes(v * 10))
                    .build());

            // Uses the same tenths mapping as the clock scale. The default 12 here means 1.2×.
            int reminderScaleTenths = Math.round(config.breakReminderScale * 10);
            // The save consumer divides by 10.0f, so slider 12 stores 1.2f.
            breaks.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.breaks.scale"),
                            reminderScaleTenths, 5, 20)
                    .setDefaultValue(12)
                    .setTooltip(Component.translatable("config.daynight-control.breaks.scale.tooltip"))
                    .setTextGetter(v -> Component.literal(String.format("%.1f×", v / 10.0)))
                    .setSaveConsumer(v -> config.setBreakReminderScale(v / 10.0f))
                    .build());

            // ── Compass ───────────────────────────────────────────────────────

            ConfigCategory compass = builder.getOrCreateCategory(
                    Component.translatable("config.daynight-control.category.compass"));

            // Compass mode has only two constants, each named through compassModeName.
            compass.addEntry(eb.startEnumSelector(
                            Component.translatable("config.daynight-control.compass.mode"),
                            DayNightConfig.CompassMode.class, config.compassMode)
                    .setDefaultValue(DayNightConfig.CompassMode.ENABLED)
                    .setTooltip(Component.translatable("config.daynight-control.compass.mode.tooltip"))
                    .setEnumNameProvider(ModMenuIntegration::compassModeName)
                    .setSaveConsumer(config::setCompassMode)
                    .build());

            // Shares the ClockPosition enum and string round trip with the clock. A missing or
            // unknown stored name shows as TOP_RIGHT through fromString, while the reset default
            // is BOTTOM_RIGHT.
            compass.addEntry(eb.startEnumSelector(
                            Component.translatable("config.daynight-control.compass.position"),
                            ClockPosition.class, ClockPosition.fromString(config.compassPosition))
                    .setDefaultValue(ClockPosition.BOTTOM_RIGHT)
                    .setTooltip(Component.translatable("config.daynight-control.compass.position.tooltip"))
                    .setEnumNameProvider(v -> Component.literal(((ClockPosition) v).label))
                    .setSaveConsumer(v -> config.setCompassPosition(v.name()))
                    .build());

            // The name provider maps each constant to its translation key; without it Cloth would
            // need another way to label the constants.
            compass.addEntry(eb.startEnumSelector(
                            Component.translatable("config.daynight-control.compass.plain_behavior"),
                            DayNightConfig.CompassPlainBehavior.class, config.compassPlainBehavior)
                    .setDefaultValue(DayNightConfig.CompassPlainBehavior.WorldSpawn)
                    .setTooltip(Component.translatable("config.daynight-control.compass.plain_behavior.tooltip"))
                    .setEnumNameProvider(ModMenuIntegration::compassPlainBehaviorName)
                    .setSaveConsumer(config::setCompassPlainBehavior)
                    .build());

            // Rounded tenths again, so the stored float lands on the slider's integer grid.
            int compassScaleTenths = Math.round(config.compassScale * 10);
            compass.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.compass.scale"),
                            compassScaleTenths, 5, 20)
                    .setDefaultValue(7)
                    .setTooltip(Component.translatable("config.daynight-control.compass.scale.tooltip"))
                    .setTextGetter(v -> Component.literal(String.format("%.1f×", v / 10.0)))
                    .setSaveConsumer(v -> config.setCompassScale(v / 10.0f))
                    .build());

            // A plain on/off toggle for showing the compass name.
            compass.addEntry(eb.startBooleanToggle(
                            Component.translatable("config.daynight-control.compass.show_name"),
                            config.compassShowName)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("config.daynight-control.compass.show_name.tooltip"))
                    .setSaveConsumer(config::setCompassShowName)
                    .build());

            // The text scale uses the same 5–20 tenths range, with default 10 meaning 1.0×.
            int compassTextScaleTenths = Math.round(config.compassTextScale * 10);
            compass.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.compass.text_scale"),
                            compassTextScaleTenths, 5, 20)
                    .setDefaultValue(10)
                    .setTooltip(Component.translatable("config.daynight-control.compass.text_scale.tooltip"))
                    .setTextGetter(v -> Component.literal(String.format("%.1f×", v / 10.0)))
                    .setSaveConsumer(v -> config.setCompassTextScale(v / 10.0f))
                    .build());

            // Opacity is a percentage from 0 to 100, default 85, stored as that integer with no
            // scaling.
            compass.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.compass.text_opacity"),
                            config.compassTextOpacity, 0, 100)
                    .setDefaultValue(85)
                    .setTooltip(Component.translatable("config.daynight-control.compass.text_opacity.tooltip"))
                    .setTextGetter(v -> Component.literal(v + "%"))
                    .setSaveConsumer(config::setCompassTextOpacity)
                    .build());

            // This has the same 8–128 range and default 24 as the clock's arc steps, but is stored
            // in its own field.
            compass.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.compass.arc_steps"),
                            config.compassArcSteps, 8, 128)
                    .setDefaultValue(24)
                    .setTooltip(Component.translatable("config.daynight-control.compass.arc_steps.tooltip"))
                    .setSaveConsumer(config::setCompassArcSteps)
                    .build());

            // ── Additional ──────────────────────────────────────────────────────────

            ConfigCategory additional = builder.getOrCreateCategory(
                    Component.translatable("config.daynight-control.category.additional"));

            // Degrees per second from 10 to 720, default 143; the value is stored unscaled and the
            // label only adds the unit.
            additional.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.additional.compass_spin_speed"),
                            config.compassSpinSpeed, 10, 720)
                    .setDefaultValue(143)
                    .setTooltip(Component.translatable("config.daynight-control.additional.compass_spin_speed.tooltip"))
                    .setTextGetter(v -> Component.literal(v + " °/s"))
                    .setSaveConsumer(config::setCompassSpinSpeed)
                    .build());

            // Pixels from 0 to 100, default 32, stored directly.
            additional.addEntry(eb.startIntSlider(
                            Component.translatable("config.daynight-control.additional.bottom_hud_offset"),
                            config.bottomHudOffset, 0, 100)
                    .setDefaultValue(32)
                    .setTooltip(Component.translatable("config.daynight-control.additional.bottom_hud_offset.tooltip"))
                    .setTextGetter(v -> Component.literal(v + " px"))
                    .setSaveConsumer(config::setBottomHudOffset)
                    .build());

            // Building here produces the finished screen with every category in the order it was
            // created.
            return builder.build();
        };
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static Component clockModeName(Object mode) {
        // Cloth passes the value as Object, so the cast is needed. The switch expression has no
        // default, so adding a ClockMode constant breaks compilation until a case is added here.
        return switch ((DayNightConfig.ClockMode) mode) {
            case DISABLED -> Component.translatable("config.daynight-control.clock.mode.disabled");
            case ENABLED -> Component.translatable("config.daynight-control.clock.mode.enabled");
            case AUTO -> Component.translatable("config.daynight-control.clock.mode.auto");
            case ClockItem -> Component.translatable("config.daynight-control.clock.mode.clockitem");
        };
    }

    /**
     * Same cast-and-switch pattern for the two compass modes; a new constant also needs a case
     * here to compile.
     */
    private static Component compassModeName(Object mode) {
        return switch ((DayNightConfig.CompassMode) mode) {
            case DISABLED -> Component.translatable("config.daynight-control.compass.mode.disabled");
            case ENABLED -> Component.translatable("config.daynight-control.compass.mode.enabled");
        };
    }

    /**
     * Maps the plain-compass behaviour constants to translation keys; the same exhaustiveness rule
     * applies.
     */
    private static Component compassPlainBehaviorName(Object behavior) {
        return switch ((DayNightConfig.CompassPlainBehavior) behavior) {
            case WorldSpawn -> Component.translatable("config.daynight-control.compass.plain_behavior.worldspawn");
            case North -> Component.translatable("config.daynight-control.compass.plain_behavior.north");
        };
    }

    // ── Clock position enum (for nice labels in the selector) ─────────────────

    public enum ClockPosition {
        /**
         * The selector lists constants in declaration order, and their names are the strings saved
         * to the config, so renaming one changes what is stored.
         */
        TOP_LEFT("↖ Top Left"),
        TOP_CENTER("↑ Top Center"),
        TOP_RIGHT("↗ Top Right"),
        MIDDLE_LEFT("← Middle Left"),
        MIDDLE_CENTER("· Center"),
        MIDDLE_RIGHT("→ Middle Right"),
        BOTTOM_LEFT("↙ Bottom Left"),
        BOTTOM_CENTER("↓ Bottom Center"),
        BOTTOM_RIGHT("↘ Bottom Right");

        /**
         * This is the display text the name providers above wrap in a literal Component; it is
         * never saved.
         */
        public final String label;
        ClockPosition(String label) { this.label = label; }

        /**
         * valueOf throws for null and for any name that is not a constant. The catch turns both
         * into TOP_RIGHT, so loading never fails on a bad stored string.
         */
        public static ClockPosition fromString(String s) {
            try { return valueOf(s); } catch (Exception e) { return TOP_RIGHT; }
        }
    }

    /**
     * Whole hours drop the minutes part: 120 gives "2 h", 72 gives "1 h 12 min" and 18 gives "18
     * min". Values under 60, including zero or negatives, print as plain minutes.
     */
    private String formatTime(int minutes) {
        if (minutes < 60) return minutes + " min";
        int h = minutes / 60;
        int m = minutes % 60;
        return m == 0 ? h + " h" : h + " h " + m + " min";
    }
}
