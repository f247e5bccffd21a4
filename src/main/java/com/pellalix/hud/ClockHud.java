package com.pellalix.hud;

import com.pellalix.config.DayNightConfig;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * In-game analogue clock HUD — ring clock face.
 *
 * <p>Visual features:</p>
 * <ul>
 *   <li><b>Day arc</b>   — drawn clockwise in gold from 12 o'clock,
 *       sweep angle proportional to {@code activeDayTicks/cycleTicks}.</li>
 *   <li><b>Night arc</b> — drawn clockwise in dark blue immediately after the day arc,
 *       sweep angle proportional to {@code activeNightTicks/cycleTicks}.</li>
 *   <li><b>Needle</b>    — radial hand pointing to {@code cyclePct × 360}.</li>
 *   <li><b>Digital time</b> — session play time and/or real time in the centre of the ring.</li>
 *   <li>Sleep info and break reminders are stacked as text blocks next to the clock.</li>
 * </ul>
 */
public final class ClockHud {

    // ── Geometry constants ────────────────────────────────────────────────────
    /** Radius of the ring (px). */
    static final int RADIUS    = 22;
    /** Ring thickness (px), centred on the radius. */
    static final int THICKNESS = 5;
    /** Pixels from any screen edge. */
    static final int MARGIN    = 8;
    /** Needle tip sticks out past the ring radius by this many pixels. */
    private static final int NEEDLE_LEN  = 8;

    // ── Colors ────────────────────────────────────────────────────────────────
    private static final int COL_DAY    = 0xFFFFD700;
    private static final int COL_NIGHT  = 0xFF3A6EA5;
    private static final int COL_NEEDLE = 0xFFFFFFFF;

    // ── Cached values refreshed every N game ticks or when the day time changes ──
    private static long lastRefreshTick = -1L;
    private static long lastDayTime     = -1L;
    /** World tick when the current session started — used to compute play-time display. */
    private static long sessionStartTick = -1L;

    /**
     * Resets the play-time session start so the elapsed timer counts from the next rendered frame.
     */
    public static void resetSessionTimer() {
        sessionStartTick = -1L;
    }

    /** Cached ring geometry. */
    private static float cachedCyclePct  = 0f;   // 0-1, current world angle position
    private static int   cachedDayTicks  = 0;
    private static int   cachedNightTicks = 0;
    private static float cachedDayFrac   = 0f;   // dayTicks / total
    private static float cachedNightFrac = 0f;   // nightTicks / total

    // ── ClockItem state ──────────────────────────────────────────────────────
    /** Minimum ticks between inventory scans for clock item presence (avoids per-frame cost). */
    private static final int  ITEM_CHECK_TICKS  = 20;
    private static long       lastItemCheckTick  = -1L;
    /** True when the player's inventory contains a clock item; updated every ITEM_CHECK_TICKS ticks. */
    private static boolean    cachedHasClockItem = false;

    /**
     * Returns {@code true} if the player's inventory contains a clock item.
     * Runs on the client-side inventory.
     */
    private static boolean hasClockInInventory(Player player) {
        return player.getInventory().contains(new ItemStack(Items.CLOCK));
    }

    private ClockHud() {}

    /**
     * Returns {@code true} if the clock would be rendered in the current frame,
     * using the cached clock-item state.
     */
    public static boolean isCurrentlyVisible() {
        Minecraft     mc     = Minecraft.getInstance();
        DayNightConfig config = DayNightConfig.getInstance();
        if (mc.level == null || mc.gui.hud.isHidden()) return false;
        if (config.clockMode == DayNightConfig.ClockMode.DISABLED) return false;
        // Reads only the cached inventory scan; render() is the only place that refreshes it, so
        // this lags by up to ITEM_CHECK_TICKS ticks.
        if (config.clockMode == DayNightConfig.ClockMode.ClockItem) return mc.player != null && cachedHasClockItem;
        if (config.clockMode == DayNightConfig.ClockMode.AUTO) {
            if (!mc.level.dimension().equals(Level.OVERWORLD)) return false;
            // Requires an integrated server with no remote server entry, which separates a local
            // world from a multiplayer connection.
            boolean inSingleplayer = mc.hasSingleplayerServer() && mc.getCurrentServer() == null;
            boolean hasModOnServer = config.hasServerConfig;
            return inSingleplayer || hasModOnServer;
        }
        // Reached for every mode not named above, which is always rendered.
        return true; // any other mode always shows
    }

    public static void render(GuiGraphicsExtractor ctx, DeltaTracker ticker) {
        Minecraft        mc     = Minecraft.getInstance();
        DayNightConfig    config = DayNightConfig.getInstance();

        if (mc.level == null || mc.gui.hud.isHidden()) return;
        if (config.clockMode == DayNightConfig.ClockMode.DISABLED) return;
        // ── ClockItem mode: only show while a clock is in the inventory ──
        if (config.clockMode == DayNightConfig.ClockMode.ClockItem) {
            if (mc.player == null) return;
            // Re-scan inventory at most once per second
            long worldTickForItemCheck = mc.level.getGameTime();
            // A negative tick means no scan has happened yet, so the first frame always scans. A
            // game time below the last scan (another world) scans at once too.
            boolean itemRefresh = lastItemCheckTick < 0 || worldTickForItemCheck < lastItemCheckTick
                    || (worldTickForItemCheck - lastItemCheckTick) >= ITEM_CHECK_TICKS;
            if (itemRefresh) {
                lastItemCheckTick  = worldTickForItemCheck;
                cachedHasClockItem = hasClockInInventory(mc.player);
            }
            if (!cachedHasClockItem) return;
        }
        if (config.clockMode == DayNightConfig.ClockMode.AUTO) {
            if (mc.level == null) {
                // No level yet → treat as not in Overworld
                return;
            }
            if (!mc.level.dimension().equals(Level.OVERWORLD)) return;
            boolean inSingleplayer = mc.hasSingleplayerServer() && mc.getCurrentServer() == null;
            boolean hasModOnServer = config.hasServerConfig;
            if (!inSingleplayer && !hasModOnServer) return;
        }

        long worldTick = mc.level.getGameTime();
        long dayTime = mc.level.getOverworldClockTime();

        // Also refreshes when the day time changes, so a time skip moves the needle at once
        // instead of waiting out clockRefreshTicks.
        boolean refresh = lastRefreshTick < 0
                || (worldTick - lastRefreshTick) >= config.clockRefreshTicks
                || dayTime != lastDayTime;

        if (refresh) {
            lastRefreshTick = worldTick;
            lastDayTime = dayTime;
            refreshCache(config, dayTime);
        }

        float scale     = config.clockScale;
        int   r         = Math.round(RADIUS    * scale);
        // At least one pixel so very small scales still draw a visible ring.
        int   thick     = Math.max(1, Math.round(THICKNESS * scale));
        int   needleL   = Math.round(NEEDLE_LEN * scale);
        int   margin    = Math.round(MARGIN    * scale);

        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        // Half-extent of the clock from its centre, used for edge placement and for stacking text
        // above or below.
        int size = r + thick;
        int[] center = calcCenter(config.clockPosition, sw, sh, size, margin);
        int cx = center[0];
        int cy = center[1];

        // ── Day arc — from −90° (12 o'clock) clockwise ───────────────────────
        drawArc(ctx, cx, cy, r, thick,
                -90f,
                cachedDayFrac * 360f,
                COL_DAY);

        // ── Night arc — immediately after day arc ─────────────────────────────
        drawArc(ctx, cx, cy, r, thick,
                -90f + cachedDayFrac * 360f,
                cachedNightFrac * 360f,
                COL_NIGHT);

        // ── Needle — pointing to current cyclePct × 360° ─────────────────────
        float angle = (float) Math.toRadians(-90.0 + cachedCyclePct * 360.0);
        float cosA  = (float) Math.cos(angle);
        float sinA  = (float) Math.sin(angle);

        // The needle starts inside the ring and ends NEEDLE_LEN scaled pixels outside it.
        int nx1 = cx + Math.round((r - thick)           * cosA);
        int ny1 = cy + Math.round((r - thick)           * sinA);
        int nx2 = cx + Math.round((r + needleL)         * cosA);
        int ny2 = cy + Math.round((r + needleL)         * sinA);
        drawLine(ctx, nx1, ny1, nx2, ny2, COL_NEEDLE);

        // Dot at the needle's inner end
        ctx.fill(nx1 - 1, ny1 - 1, nx1 + 2, ny1 + 2, COL_NEEDLE);

        // ── Digital time — centre of circle ───────────────────────────────────
        if (config.clockShowGameTime || config.clockShowRealTime) {
            drawCenterTime(ctx, mc, config, cx, cy, worldTick, scale);
        }

        // ── Sleep-info HUD — stacked next to clock ─────────────────────────────
        boolean above = config.clockPosition.startsWith("BOTTOM");
        int     stackOffset = 0;

        if (config.clockShowSleepInfo && SleepHudState.isActive()) {
            // The returned height is added so the break reminder stacks beyond the sleep block.
            stackOffset += drawStackedTextBlock(ctx, mc, cx, cy, size, sw, scale, above, stackOffset,
                    new String[]{
                            SleepHudState.sleeping + "/" + SleepHudState.total + " sleeping",
                            "Night: " + SleepHudState.nightMin + "min"
                    },
                    new int[]{COL_DAY, 0xFF88BBFF});
        }

        // ── Break reminder — stacked next to clock ─────────────────────────────
        BreakReminderHud.tick(config, worldTick);
        if (BreakReminderHud.isActive(config)) {
            String prefix = BreakReminderHud.getTranslationKeyPrefix();
            // 3-line message
            String[] lines = {
                    Component.translatable(prefix + ".line1").getString(),
                    Component.translatable(prefix + ".line2").getString(),
                    Component.translatable(prefix + ".line3").getString()
            };
            int col = BreakReminderHud.getColor();
            float reminderScale = scale * config.breakReminderScale;
            // The return value is ignored because nothing is stacked after the reminder.
            drawStackedTextBlock(ctx, mc, cx, cy, size, sw, reminderScale, above, stackOffset,
                    lines, new int[]{col, col, col});
        }
    }

    // ── Stacked text block renderer ───────────────────────────────────────────

    private static int drawStackedTextBlock(GuiGraphicsExtractor ctx, Minecraft mc, int cx, int cy, int size, int sw,
                                             float scale, boolean above, int stackOffset,
                                             String[] lines, int[] colors) {
        int lineHeight  = mc.font.lineHeight;
        int lineSpacing = lineHeight + 1;
        int maxW        = 0;
        for (String l : lines) maxW = Math.max(maxW, mc.font.width(l));
        // Example: three lines at line height 9 give 2*10 + 9 + 3 = 32 px before scaling.
        int blockHeight = (lines.length - 1) * lineSpacing + lineHeight + 3;

        int gap = Math.round(5 * scale);

        // ── Pre-scale width/height — matrix transforms are applied at draw time so must be
        //    multiplied in manually to get the correct extents on screen.
        int scaledBlockHeight = Math.round(blockHeight * scale);
        // The +2 matches the background box padding on each side.
        int scaledHalfWidth   = Math.round((maxW / 2f + 2) * scale);
        int edgeMargin        = 4; // screen-space keep-away from each edge

        // ── Horizontal: clamp cx so the entire block stays on-screen ──────────
        int clampedCx = Math.max(edgeMargin + scaledHalfWidth,
                            Math.min(sw - edgeMargin - scaledHalfWidth, cx));

        // ── Vertical: box top lands gap px from the circle edge (plus earlier blocks);
        //    the text origin sits one scaled pixel below the box top.
        int textTopScreen;
        if (above) {
            // Above: the block's bottom sits gap px over the clock top, moved up by earlier
            // blocks.
            int boxTopScreen = cy - size - gap - stackOffset - scaledBlockHeight;
            textTopScreen = boxTopScreen + Math.round(1 * scale);
        } else {
            // Below: one scaled pixel is taken off here and added back, so the text starts exactly
            // gap px under the clock.
            int boxTopScreen = cy + size + gap + stackOffset - Math.round(1 * scale);
            textTopScreen = boxTopScreen + Math.round(1 * scale);
        }

        ctx.pose().pushMatrix();
        ctx.pose().translate(clampedCx, textTopScreen);
        ctx.pose().scale(scale, scale);

        // Background box
        ctx.fill(
                -maxW / 2 - 2, -1,
                maxW  / 2 + 2, blockHeight - 1,
                0x88000000);

        // Text lines — each line centred
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int    w    = mc.font.width(line);
            ctx.text(mc.font, Component.literal(line), -w / 2, i * lineSpacing, colors[i], false);
        }

        ctx.pose().popMatrix();
        // Returns the screen-space height consumed including the gap, for the next block's offset.
        return gap + scaledBlockHeight;
    }

    private static void drawCenterTime(GuiGraphicsExtractor ctx, Minecraft mc, DayNightConfig config,
                                        int cx, int cy, long worldTick, float scale) {
        // Play time starts on the first frame that shows the digital time, not at world load.
        if (sessionStartTick < 0) {
            sessionStartTick = worldTick;
        }

        List<String> lines = new ArrayList<>(2);

        if (config.clockShowGameTime) {
            long elapsed = worldTick - sessionStartTick;
            lines.add(formatPlayTime(elapsed));
        }

        if (config.clockShowRealTime) {
            lines.add(formatRealTime());
        }

        final int lineHeight  = mc.font.lineHeight; // typically 9
        final int totalHeight = lines.size() * lineHeight;

        ctx.pose().pushMatrix();
        // Shifts up by half the scaled text height so the lines are vertically centred on the
        // clock.
        ctx.pose().translate(cx, cy - totalHeight * scale / 2f);
        ctx.pose().scale(scale, scale);

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int    w    = mc.font.width(line);
            ctx.text(mc.font, Component.literal(line), -w / 2, i * lineHeight, 0xFFFFFFFF, true);
        }

        ctx.pose().popMatrix();
    }

    /**
     * Formats elapsed play-session ticks as {@code H:MM:SS} or {@code MM:SS}.
     */
    private static String formatPlayTime(long elapsedTicks) {
        // Example: 90,000 ticks give 4,500 s, formatted as 1:15:00.
        long totalSecs = Math.max(0L, elapsedTicks) / 20L;
        long h   = totalSecs / 3600L;
        long min = (totalSecs % 3600L) / 60L;
        long sec = totalSecs % 60L;
        if (h > 0) return String.format("%d:%02d:%02d", h, min, sec);
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Formats the current local wall-clock time as {@code HH:MM} (24-hour, no seconds).
     */
    private static String formatRealTime() {
        LocalTime now = LocalTime.now();
        return String.format("%02d:%02d", now.getHour(), now.getMinute());
    }

    // ── Cache refresh ─────────────────────────────────────────────────────────

    private static void refreshCache(DayNightConfig config, long dayTime) {
        int dayT   = config.getActiveDayTicks();
        int nightT = config.getActiveNightTicks();
        int total  = dayT + nightT;
        // Falls back to a 24,000-tick cycle when both lengths are zero, avoiding a division by
        // zero; the fractions then stay 0.
        if (total <= 0) total = 24000;

        cachedDayTicks  = dayT;
        cachedNightTicks = nightT;
        cachedDayFrac   = (float) dayT   / total;
        cachedNightFrac = (float) nightT / total;

        // Map the vanilla day (0-12000) and night (12000-24000) halves onto the configured fractions
        long vanillaTime = dayTime % 24000L;
        if (vanillaTime < 12000L) {
            cachedCyclePct = cachedDayFrac * (vanillaTime / 12000f);
        } else {
            cachedCyclePct = cachedDayFrac + cachedNightFrac * ((vanillaTime - 12000f) / 12000f);
        }
    }

    // ── Geometry helpers ──────────────────────────────────────────────────────

    static int[] calcCenter(String position, int sw, int sh, int size, int margin) {
        int cx = switch (position) {
            case "TOP_LEFT", "MIDDLE_LEFT", "BOTTOM_LEFT"     -> margin + size;
            case "TOP_CENTER", "MIDDLE_CENTER", "BOTTOM_CENTER" -> sw / 2;
            // Any unlisted position string falls back to the right side, and below to the bottom.
            default -> sw - margin - size;
        };
        int cy = switch (position) {
            case "TOP_LEFT", "TOP_CENTER", "TOP_RIGHT"                -> margin + size;
            case "MIDDLE_LEFT", "MIDDLE_CENTER", "MIDDLE_RIGHT"        -> sh / 2;
            default -> {
                int bottomCenterRaise = position.equals("BOTTOM_CENTER")
                        ? DayNightConfig.getInstance().bottomHudOffset : 0;
                yield sh - margin - size - bottomCenterRaise;
            }
        };
        return new int[]{cx, cy};
    }

    /**
     * Draws a thick arc by stepping along the arc perimeter.
     *
     * @param startDeg angle to start drawing (degrees, −90 = 12 o'clock, clockwise)
     * @param sweepDeg arc length in degrees (0–360)
     * @param color    ARGB colour
     */
    private static void drawArc(GuiGraphicsExtractor ctx, int cx, int cy,
                                 int radius, int thickness,
                                 float startDeg, float sweepDeg, int color) {
        // Integer halving: an even thickness drops one pixel, so thickness 4 spans radius-2 to
        // radius+2 (5 px).
        int inner = radius - thickness / 2;
        int outer = radius + thickness / 2;
        // More steps = smoother arc; proportional to sweep, minimum 2 for tiny sliver
        int steps = Math.max(2, Math.round(DayNightConfig.getInstance().clockArcSteps * (Math.abs(sweepDeg) / 360f)));

        // Inclusive bound so the final step lands exactly on the arc's end angle.
        for (int i = 0; i <= steps; i++) {
            float t     = (float) i / steps;
            float angle = (float) Math.toRadians(startDeg + sweepDeg * t);
            float cos   = (float) Math.cos(angle);
            float sin   = (float) Math.sin(angle);
            for (int r = inner; r <= outer; r++) {
                int px = cx + Math.round(r * cos);
                int py = cy + Math.round(r * sin);
                ctx.fill(px, py, px + 1, py + 1, color);
            }
        }
    }

    /** Bresenham line for the needle. */
    static void drawLine(GuiGraphicsExtractor ctx, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        // Always terminates because each step moves x or y one pixel toward the end point; both
        // endpoints are drawn.
        while (true) {
            ctx.fill(x0, y0, x0 + 1, y0 + 1, color);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
    }
}
