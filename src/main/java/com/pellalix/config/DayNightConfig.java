/*
 * Holds one lazily loaded settings object for custom day and night lengths and for clock,
 * break-reminder and compass overlays, stored as pretty-printed JSON in the Fabric config
 * directory. Minute settings are turned into game ticks by recalculate, which load and the length
 * setters call; most setters clamp their input and then save the whole object at once. Values
 * pushed by a server override the local lengths and enabled flag in the getActive getters until
 * clearServerConfig is called. getCustomTimeOfDay maps world time onto the vanilla 24000-tick day,
 * and the enum adapter stops a bad enum name from failing a load.
 */
package com.pellalix.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class DayNightConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapterFactory(new LenientEnumTypeAdapterFactory()).create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("daynight-control.json");
    /**
     * 20 ticks per second times 60 seconds.
     */
    private static final int TICKS_PER_MINUTE = 1200;

    // Vanilla defaults
    private static final int VANILLA_DAY_TICKS = 12000;
    /**
     * Together with the day length this makes the 24000-tick vanilla cycle that the time
     * conversion maps onto.
     */
    private static final int VANILLA_NIGHT_TICKS = 12000;

    // Saved settings (persisted to disk, player's preference)
    public boolean enabled = true;
    /**
     * With the defaults, recalculate gives 14400 day ticks plus 7200 night ticks, a 21600-tick
     * cycle.
     */
    public int dayLengthMinutes = 12;
    public int nightLengthMinutes = 6;
    public boolean sleepAccelerationEnabled = true;
    public int sleepNightMinutes = 1;

    // Clock overlay settings
    public enum ClockMode { DISABLED, ENABLED, AUTO, ClockItem }

    public boolean clockEnabled = true;
    /**
     * Position strings are stored and saved exactly as given; no setter checks them.
     */
    public String clockPosition = "BOTTOM_RIGHT";
    public float clockScale = 0.7f;
    public int clockRefreshTicks = 4;
    public boolean clockShowSleepInfo = true;
    public boolean clockShowRealTime = true;
    public boolean clockShowGameTime = true;
    public int clockArcSteps = 24;
    public int bottomHudOffset = 32;

    /** Clock display mode. */
    public ClockMode clockMode = ClockMode.AUTO;

    // Break reminder overlay
    public boolean breakReminderEnabled = false;
    public int breakReminderShortMinutes = 15;
    public int breakReminderMediumMinutes = 45;
    public int breakReminderLongMinutes = 180;
    public float breakReminderScale = 1.2f;

    // Computed ticks (not persisted)
    public transient int dayLengthTicks;
    /**
     * Gson skips transient fields, so these are never written or read and stay zero after loading
     * until recalculate runs.
     */
    public transient int nightLengthTicks;
    public transient int totalCycleTicks;
    public transient int sleepNightTicks;

    // Server config (not persisted)
    public transient boolean hasServerConfig = false;
    public transient boolean serverEnabled = true;
    /**
     * These hold vanilla lengths until updateFromServer replaces them, and they are read only
     * while hasServerConfig is true.
     */
    public transient int serverDayLengthTicks = VANILLA_DAY_TICKS;
    public transient int serverNightLengthTicks = VANILLA_NIGHT_TICKS;
    public transient int serverTotalCycleTicks = VANILLA_DAY_TICKS + VANILLA_NIGHT_TICKS;

    /**
     * Created by the first getInstance call and shared by every later caller.
     */
    private static DayNightConfig instance;

    public static DayNightConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * An existing file is parsed and repaired; a missing or unreadable file falls through to a
     * fresh default object that is saved right away, so an unreadable file is overwritten with
     * defaults.
     */
    private static DayNightConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                DayNightConfig config = GSON.fromJson(json, DayNightConfig.class);
                // Gson returns null for an empty file, which would otherwise break every later
                // field access.
                if (config == null) config = new DayNightConfig();
                // Ensure enums are never null (an explicit null or an unknown
                // value in the file deserializes as null)
                if (config.clockMode == null) config.clockMode = ClockMode.AUTO;
                if (config.compassMode == null) config.compassMode = CompassMode.ENABLED;
                if (config.compassPlainBehavior == null) config.compassPlainBehavior = CompassPlainBehavior.WorldSpawn;
                // Needed because the transient tick fields come back as zero from deserialization.
                config.recalculate();
                return config;
            } catch (IOException | JsonParseException e) {
                System.err.println("[PellaLix] Failed to load config, using defaults (" + e + ")");
            }
        }
        DayNightConfig config = new DayNightConfig();
        config.recalculate();
        config.save();
        return config;
    }

    public void save() {
        try {
            // Creates the config directory if it is absent and does nothing if it already exists.
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[PellaLix] Failed to save config");
        }
    }

    /**
     * Each minute value is multiplied by 1200; for example 12 day minutes become 14400 ticks, and
     * the cycle is the sum of day and night ticks.
     */
    public void recalculate() {
        dayLengthTicks = dayLengthMinutes * TICKS_PER_MINUTE;
        nightLengthTicks = nightLengthMinutes * TICKS_PER_MINUTE;
        totalCycleTicks = dayLengthTicks + nightLengthTicks;
        sleepNightTicks = sleepNightMinutes * TICKS_PER_MINUTE;
    }

    // === Core setters ===
    public void setDayLength(int minutes) { dayLengthMinutes = Math.max(1, Math.min(60, minutes)); recalculate(); save(); }
    /**
     * The length setters clamp to 1 to 60 minutes before recalculating, so 90 becomes 60 (72000
     * ticks) and 0 becomes 1.
     */
    public void setNightLength(int minutes) { nightLengthMinutes = Math.max(1, Math.min(60, minutes)); recalculate(); save(); }
    public void setEnabled(boolean enabled) { this.enabled = enabled; save(); }
    public void setSleepAccelerationEnabled(boolean enabled) { this.sleepAccelerationEnabled = enabled; save(); }
    public void setSleepNightLength(int minutes) { sleepNightMinutes = Math.max(1, Math.min(60, minutes)); recalculate(); save(); }

    // === Clock overlay setters ===
    public void setClockEnabled(boolean v) { clockEnabled = v; save(); }
    public void setClockPosition(String v) { clockPosition = v; save(); }
    public void setClockScale(float v) { clockScale = Math.max(0.5f, Math.min(3.0f, v)); save(); }
    public void setClockRefreshTicks(int v) { clockRefreshTicks = Math.max(1, Math.min(100, v)); save(); }
    public void setClockShowSleepInfo(boolean v) { clockShowSleepInfo = v; save(); }
    public void setClockShowRealTime(boolean v) { clockShowRealTime = v; save(); }
    public void setClockShowGameTime(boolean v) { clockShowGameTime = v; save(); }
    public void setBottomHudOffset(int v) { bottomHudOffset = Math.max(0, Math.min(100, v)); save(); }

    // === Break reminder setters ===
    public void setBreakReminderEnabled(boolean v) { breakReminderEnabled = v; save(); }
    public void setBreakReminderShortMinutes(int v) { breakReminderShortMinutes = Math.max(1, Math.min(60, v)); save(); }
    public void setBreakReminderMediumMinutes(int v) {
        int clamped = Math.max(5, Math.min(180, v));
        // Rounds to the nearest multiple of 5: 47 gives 9.4, so 45; 48 gives 9.6, so 50. The clamp
        // bounds are multiples of 5, so rounding stays inside them.
        breakReminderMediumMinutes = Math.round(clamped / 5f) * 5;
        save();
    }

    public void setBreakReminderLongMinutes(int v) {
        int clamped = Math.max(10, Math.min(720, v));
        // Rounds to the nearest multiple of 10 after clamping: 725 gives 720, 14 gives 10, and 15
        // gives Math.round(1.5f) = 2, so 20.
        breakReminderLongMinutes = Math.round(clamped / 10f) * 10;
        save();
    }
    public void setBreakReminderScale(float v) { breakReminderScale = Math.max(0.5f, Math.min(3.0f, v)); save(); }

    /**
     * Minutes from the server are not clamped; 20 day and 10 night minutes give 24000 plus 12000,
     * a 36000-tick cycle.
     */
    public void updateFromServer(boolean enabled, int dayMinutes, int nightMinutes) {
        this.hasServerConfig = true;
        this.serverEnabled = enabled;
        this.serverDayLengthTicks = dayMinutes * TICKS_PER_MINUTE;
        this.serverNightLengthTicks = nightMinutes * TICKS_PER_MINUTE;
        this.serverTotalCycleTicks = serverDayLengthTicks + serverNightLengthTicks;
    }

    /**
     * The server values are left in place but ignored, so the getters fall back to the local
     * settings.
     */
    public void clearServerConfig() { this.hasServerConfig = false; }
    public boolean isEnabled() { return hasServerConfig ? serverEnabled : enabled; }
    public int getActiveDayTicks() { return hasServerConfig ? serverDayLengthTicks : dayLengthTicks; }
    public int getActiveNightTicks() { return hasServerConfig ? serverNightLengthTicks : nightLengthTicks; }
    public int getActiveTotalTicks() { return hasServerConfig ? serverTotalCycleTicks : totalCycleTicks; }

    /**
     * Convert raw game time to custom time-of-day.
     * Vanilla: day 0→12000, night 12000→24000.
     * Custom: proportional mapping based on configured day/night ratio.
     */
    public long getCustomTimeOfDay(long worldTime) {
        int activeDayTicks = getActiveDayTicks();
        int activeNightTicks = getActiveNightTicks();

        // Vanilla settings — return raw minecraft timeOfDay, no conversion needed.
        if (activeDayTicks == VANILLA_DAY_TICKS && activeNightTicks == VANILLA_NIGHT_TICKS) {
            // The raw time is returned only within one vanilla cycle, with no scaling.
            return worldTime % 24000L;
        }

        // With a 14400-tick day and 7200-tick night, world time 7200 maps to 7200*12000/14400 =
        // 6000, and 18000 is night tick 3600, mapping to 12000 + 3600*12000/7200 = 18000. The
        // products are computed as long, so large world times do not overflow int.
        long cycleTime = worldTime % getActiveTotalTicks();
        if (cycleTime < activeDayTicks) {
            return (cycleTime * VANILLA_DAY_TICKS) / activeDayTicks;
        } else {
            long nightTime = cycleTime - activeDayTicks;
            return VANILLA_DAY_TICKS + (nightTime * VANILLA_NIGHT_TICKS) / activeNightTicks;
        }
    }

    /**
     * Returns the server's clock rate based on custom time speed.
     * Vanilla: 1.0. Longer day → <1.0 (slower). Shorter day → >1.0 (faster).
     * Uses this process's own lengths, not a server config received by a client in the same
     * process (a LAN host), which still holds the values from before a change.
     */
    public float getTimeMultiplier(long timeOfDay) {
        // A timeOfDay below 12000 counts as day. A 14400-tick day gives 12000/14400 ≈ 0.83, and a
        // 7200-tick night gives 12000/7200 ≈ 1.67.
        if (timeOfDay < VANILLA_DAY_TICKS) {
            return (float) VANILLA_DAY_TICKS / dayLengthTicks;
        } else {
            return (float) VANILLA_NIGHT_TICKS / nightLengthTicks;
        }
    }

    // === Clock setters (not saved) ===
    public void setClockArcSteps(int value) { this.clockArcSteps = value; }
    /**
     * Unlike the other setters, these two neither clamp nor save; the value reaches disk only with
     * a later save.
     */
    public void setClockMode(ClockMode mode) { this.clockMode = mode; }

    // === Compass overlay settings ===
    public enum CompassMode { DISABLED, ENABLED }

    public CompassMode compassMode = CompassMode.ENABLED;
    public float compassScale = 0.7f;
    public boolean compassShowName = true;
    public int compassArcSteps = 24;
    public float compassTextScale = 1.0f;
    public int compassTextOpacity = 85; // 0-100
    public String compassPosition = "BOTTOM_RIGHT";
    public int compassSpinSpeed = 143;

    /** Behavior of a plain compass. */
    public enum CompassPlainBehavior { WorldSpawn, North }
    /**
     * If the file leaves this null, load puts WorldSpawn back.
     */
    public CompassPlainBehavior compassPlainBehavior = CompassPlainBehavior.WorldSpawn;

    // === Compass setters ===
    public void setCompassMode(CompassMode v) { compassMode = v; save(); }
    public void setCompassScale(float v) { compassScale = Math.max(0.5f, Math.min(3.0f, v)); save(); }
    public void setCompassShowName(boolean v) { compassShowName = v; save(); }
    /**
     * The compass setters clamp like the clock ones; arc steps are kept between 4 and 128, and
     * opacity stays a 0 to 100 percentage.
     */
    public void setCompassArcSteps(int v) { compassArcSteps = Math.max(4, Math.min(128, v)); save(); }
    public void setCompassTextScale(float v) { compassTextScale = Math.max(0.5f, Math.min(3.0f, v)); save(); }
    public void setCompassTextOpacity(int v) { compassTextOpacity = Math.max(0, Math.min(100, v)); save(); }
    public void setCompassPosition(String v) { compassPosition = v; save(); }
    /**
     * Spin speed is kept between 10 and 720.
     */
    public void setCompassSpinSpeed(int v) { compassSpinSpeed = Math.max(10, Math.min(720, v)); save(); }
    public void setCompassPlainBehavior(CompassPlainBehavior v) { compassPlainBehavior = v; save(); }

    /** Enum adapter that deserializes unknown names as null instead of throwing,
     *  so an unknown enum value in the config can't fail the whole load;
     *  load() then restores the defaults. */
    private static final class LenientEnumTypeAdapterFactory implements TypeAdapterFactory {
        /**
         * Returning null for non-enum types lets Gson pick its usual adapter for them; each enum
         * type gets its own adapter holding that type's constants.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            if (!rawType.isEnum()) return null;
            Object[] constants = rawType.getEnumConstants();
            return (TypeAdapter<T>) new TypeAdapter<Enum<?>>() {
                @Override
                public void write(JsonWriter out, Enum<?> value) throws IOException {
                    // Enums are written by name(), the same text that read compares against.
                    if (value == null) out.nullValue(); else out.value(value.name());
                }
                @Override
                public Enum<?> read(JsonReader in) throws IOException {
                    // An explicit null is consumed so the reader stays in step with the stream.
                    if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
                    String name = in.nextString();
                    for (Object constant : constants) {
                        // The match is exact and case-sensitive, so "auto" does not match AUTO and
                        // is treated as unknown.
                        if (((Enum<?>) constant).name().equals(name)) return (Enum<?>) constant;
                    }
                    System.err.println("[PellaLix] Unknown value '" + name
                            + "' for " + rawType.getSimpleName() + ", falling back to default");
                    // For clockMode, compassMode and compassPlainBehavior, load then puts back the
                    // default.
                    return null;
                }
            };
        }
    }
}
