/*
 * Draws small round HUD compasses, one per distinct destination found among the compasses in the
 * player's inventory. Each render call rescans the inventory at most once every REFRESH_TICKS of
 * game time. It caches the deduplicated entries and drops needle state for keys that have
 * disappeared. It then measures the frame time, picks a layout (beside the clock or from the
 * compass's own anchor) and draws each cached entry. Needle angles pass through a spring-damper
 * whose per-key state persists in a static map between frames. Spawn and death positions are found
 * by reflection over several candidate accessors, with diagnostics logged once when nothing
 * resolves.
 */
package com.pellalix.hud;

import com.pellalix.config.DayNightConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * HUD compasses for up to {@value #MAX_COUNT} compass destinations.
 *
 * <p>Each distinct destination (a tracked lodestone, the world-spawn point for plain
 * compasses, or a death location for recovery compasses) gets its own little round compass,
 * with its custom name (if any) rendered below it (above it for bottom anchors), word-wrapped.
 * <ul>
 *   <li>When the clock is visible and shares the same anchor, compasses are placed in a row
 *       beside the clock (split to both sides for center anchors) — they are never drawn
 *       underneath the clock.</li>
 *   <li>Otherwise compasses are laid out in a row from their own anchor: centered for center
 *       anchors, growing rightwards for left anchors and leftwards for the others.</li>
 * </ul>
 */
public final class CompassHud {

    /**
     * Base sizes in GUI pixels, multiplied by compassScale in render; at scale 1 the ring radius
     * is 18 and the needle head reaches 18 - 4 = 14 px from the center.
     */
    private static final int RADIUS = 18;
    private static final int THICKNESS = 4;

    /**
     * Packed ARGB ints whose leading 0xFF byte makes them opaque; the RECOVERY colors are used
     * only for recovery dials, and the SPIN colors only when the entry has no usable target.
     */
    private static final int COL_RING = 0xFFBBBBBB;
    private static final int COL_NEEDLE_TARGET = 0xFFE23434;
    private static final int COL_NEEDLE_TAIL = 0xFFDDDDDD;
    private static final int COL_NEEDLE_SPIN = 0xFF999999;
    private static final int COL_NEEDLE_SPIN_TAIL = 0xFF666666;
    private static final int COL_RECOVERY_RING = 0xFF3AC7FF;
    private static final int COL_RECOVERY_NEEDLE = 0xFF00E5FF;
    private static final int COL_RECOVERY_TAIL = 0xFF1B4965;
    private static final int COL_RECOVERY_TICK = 0xFF7FE9FF;
    private static final int COL_RECOVERY_RING_SPIN = 0xFFBBBBBB;
    private static final int COL_RECOVERY_TICK_SPIN = 0xFF888888;

    /**
     * NAME_MAX_WIDTH is in unscaled font units because wrapText measures before the pose is
     * scaled; REFRESH_TICKS counts game ticks between inventory scans; SPACING_PX is the unscaled
     * gap between neighbouring dials.
     */
    private static final int NAME_MAX_WIDTH = 64;
    private static final int REFRESH_TICKS = 20;
    private static final int SPACING_PX = 6;
    private static final int MAX_COUNT = 5;

    /**
     * Spring constants per second: with stiffness 40 and damping 6 the damping ratio is 6 / (2 *
     * sqrt(40)) ≈ 0.47, below 1, so the needle overshoots slightly before settling; dt is capped
     * at 0.1 s so a stalled frame cannot produce one huge step.
     */
    private static final double NEEDLE_STIFFNESS = 40.0;
    private static final double NEEDLE_DAMPING = 6.0;
    private static final double MAX_DELTA_SECONDS = 0.1;

    /**
     * TargetKind selects how drawCompass computes the bearing; DialStyle changes only the colors
     * and the presence of tick marks.
     */
    private enum TargetKind { TARGET, WORLD_NORTH, SPIN }
    private enum DialStyle { NORMAL, RECOVERY }

    /**
     * One destination; key is both the dedup key in collectCompasses and the key into
     * needleStates, target is null unless kind is TARGET, and name is filled from the first
     * custom-named stack in the group.
     */
    private static final class CompassEntry {
        final String key;
        final TargetKind kind;
        final Vec3 target;
        final DialStyle style;
        String name;

        CompassEntry(String key, TargetKind kind, Vec3 target, DialStyle style) {
            this.key = key;
            this.kind = kind;
            this.target = target;
            this.style = style;
        }
    }

    /** Cached per-compass inventory scan results, refreshed every {@link #REFRESH_TICKS} world ticks. */
    private static long lastRefreshTick = -1L;
    /**
     * Replaced as a whole on each refresh; between refreshes render keeps drawing this list, so
     * inventory changes appear within about REFRESH_TICKS ticks.
     */
    private static List<CompassEntry> cachedEntries = new ArrayList<>();
    /**
     * Per-destination needle physics: angle in degrees kept in [0, 360), velocity in degrees per
     * second; initialized stays false until the first smoothAngle call snaps the needle onto its
     * target.
     */
    private static final class NeedleState {
        double angle;
        double velocity;
        boolean initialized = false;
    }

    /**
     * Pruned on every refresh, so a destination that disappears and later returns starts again
     * snapped to its target instead of resuming old motion.
     */
    private static final Map<String, NeedleState> needleStates = new LinkedHashMap<>();

    /**
     * Updated only on frames that actually draw compasses, because render returns earlier
     * otherwise; after a gap the next dt is therefore clamped to MAX_DELTA_SECONDS.
     */
    private static long lastFrameNanos = -1L;

    private CompassHud() {}

    /**
     * Per-frame entry point; the early returns happen before the cache is touched, so scans and
     * needle physics advance only while compasses are drawable.
     */
    public static void render(GuiGraphicsExtractor ctx, DeltaTracker ticker) {
        Minecraft mc = Minecraft.getInstance();
        DayNightConfig config = DayNightConfig.getInstance();
        if (mc.level == null || mc.player == null || mc.gui.hud.isHidden()) return;
        if (config.compassMode == DayNightConfig.CompassMode.DISABLED) return;

        long worldTick = mc.level.getGameTime();
        // The refresh interval is measured in world game time, not frames. A negative
        // lastRefreshTick forces a scan on the first render. If the game time jumps backwards (new
        // world), the cache is refreshed at once.
        boolean refresh = lastRefreshTick < 0 || worldTick < lastRefreshTick
                || (worldTick - lastRefreshTick) >= REFRESH_TICKS;
        // Pruning happens right after the new scan so needleStates holds only keys of the entries
        // about to be drawn.
        if (refresh) {
            lastRefreshTick = worldTick;
            cachedEntries = collectCompasses(mc.player, mc.level, config, MAX_COUNT);
            pruneStaleNeedleStates(cachedEntries);
        }
        // With no entries nothing is drawn and lastFrameNanos is left unchanged.
        if (cachedEntries.isEmpty()) return;

        long nowNanos = System.nanoTime();
        // The first frame assumes 0.05 s; later frames use real elapsed seconds capped at 0.1,
        // e.g. a 16.7 ms frame gives 0.0167 and a 2 s stall gives 0.1.
        double dt = lastFrameNanos < 0 ? 0.05 : Math.min(MAX_DELTA_SECONDS, (nowNanos - lastFrameNanos) / 1_000_000_000.0);
        lastFrameNanos = nowNanos;

        float scale = config.compassScale;
        // size is the half-width used for placement; at scale 1.5 this gives r = 27, thick = 6,
        // size = 33, gap = 9, so neighbouring centers are 2 * 33 + 9 = 75 px apart.
        int r = Math.round(RADIUS * scale);
        int thick = Math.max(1, Math.round(THICKNESS * scale));
        int size = r + thick;
        int gap = Math.round(SPACING_PX * scale);
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        // Anchors are compared as strings: equality with the clock anchor, a "_CENTER" suffix, a
        // "BOTTOM" prefix and a "LEFT" substring drive every layout decision below.
        boolean samePosition = config.compassPosition.equals(config.clockPosition);
        boolean centerPosition = config.compassPosition.endsWith("_CENTER");
        // Lay compasses out around the clock only when the clock is actually on screen
        // right now, not merely enabled.
        boolean clockTakesPriority = samePosition && ClockHud.isCurrentlyVisible();
        boolean growLeft = false;

        boolean labelAbove = config.compassPosition.startsWith("BOTTOM");
        float textScale = scale * config.compassTextScale;

        if (clockTakesPriority) {
            // Clock extent is rebuilt from ClockHud's constants and clockScale with the same
            // radius-plus-thickness formula used for the compasses; calcCenter returns {x, y}.
            int clockSize = Math.round((ClockHud.RADIUS + ClockHud.THICKNESS) * config.clockScale);
            int clockMargin = Math.round(ClockHud.MARGIN * config.clockScale);
            int[] clockCenter = ClockHud.calcCenter(config.clockPosition, sw, sh, clockSize, clockMargin);
            // Compasses beside the clock share its vertical center.
            int cy = clockCenter[1];
            if (centerPosition) {
                List<Integer> compassCenters = centeredCompassCentersAroundClock(cachedEntries.size(), clockCenter[0], clockSize, size, gap);
                for (int i = 0; i < cachedEntries.size(); i++) {
                    CompassEntry entry = cachedEntries.get(i);
                    drawCompass(ctx, mc, config, compassCenters.get(i), cy, r, thick, textScale, labelAbove, entry, dt);
                }
            } else {
                // The row grows leftwards unless the clock sits on a LEFT anchor. The first center
                // is one clock half-width, one gap and one compass half-width away; e.g. clock x
                // 300, clockSize 22, gap 6, size 22 gives 250, then 200, 150.
                growLeft = !config.clockPosition.contains("LEFT");
                int firstCx = growLeft
                        ? clockCenter[0] - clockSize - gap - size
                        : clockCenter[0] + clockSize + gap + size;
                int step = growLeft ? -(size * 2 + gap) : (size * 2 + gap);
                List<CompassEntry> renderOrder = cachedEntries;
                // Drawing the reversed list outward from the clock puts the first scanned entry
                // farthest left, so screen order left to right still matches inventory order.
                if (growLeft) {
                    renderOrder = new ArrayList<>(cachedEntries);
                    java.util.Collections.reverse(renderOrder);
                }
                int cx = firstCx;
                for (CompassEntry entry : renderOrder) {
                    drawCompass(ctx, mc, config, cx, cy, r, thick, textScale, labelAbove, entry, dt);
                    cx += step;
                }
            }
        } else {
            // Without the clock the row starts at the compass's own anchor with an 8 px scaled
            // margin, using the compass's half-width for calcCenter.
            int compassMargin = Math.round(8 * scale);
            int[] compassCenter = ClockHud.calcCenter(config.compassPosition, sw, sh, size, compassMargin);
            int cy = compassCenter[1];
            if (centerPosition) {
                List<Integer> compassCenters = centeredCompassCenters(cachedEntries.size(), compassCenter[0], size, gap);
                int index = 0;
                for (CompassEntry entry : cachedEntries) {
                    drawCompass(ctx, mc, config, compassCenters.get(index++), cy, r, thick, textScale, labelAbove, entry, dt);
                }
            } else {
                // The first dial sits on the anchor point and later ones step away from it; the
                // reversal again keeps screen order equal to scan order when growing left.
                growLeft = !config.compassPosition.contains("LEFT");
                int cx = compassCenter[0];
                int step = growLeft ? -(size * 2 + gap) : (size * 2 + gap);
                List<CompassEntry> renderOrder = cachedEntries;
                if (growLeft) {
                    renderOrder = new ArrayList<>(cachedEntries);
                    java.util.Collections.reverse(renderOrder);
                }
                for (CompassEntry entry : renderOrder) {
                    drawCompass(ctx, mc, config, cx, cy, r, thick, textScale, labelAbove, entry, dt);
                    cx += step;
                }
            }
        }
    }

    /**
     * Offsets are symmetric around centerX: for 3 entries with step 50 and center 200 the centers
     * are 150, 200, 250; for 2 entries they are 175 and 225.
     */
    private static List<Integer> centeredCompassCenters(int count, int centerX, int size, int gap) {
        List<Integer> centers = new ArrayList<>(count);
        int step = size * 2 + gap;
        for (int i = 0; i < count; i++) {
            double offset = (i - (count - 1) / 2.0) * step;
            centers.add(centerX + (int)Math.round(offset));
        }
        return centers;
    }

    /**
     * Splits entries across both sides of the clock, right side taking the extra one, and returns
     * centers indexed by entry position. E.g. 3 entries, clock x 300, clockSize 22, gap 6,
     * compassSize 22: left [250], right [350, 400], result [250, 350, 400].
     */
    private static List<Integer> centeredCompassCentersAroundClock(int count, int clockCenterX, int clockSize, int compassSize, int gap) {
        List<Integer> centers = new ArrayList<>(count);
        int step = compassSize * 2 + gap;
        int firstOffset = clockSize + gap + compassSize;

        List<Integer> left = new ArrayList<>();
        List<Integer> right = new ArrayList<>();
        int leftCount = count / 2;
        int rightCount = count - leftCount;
        for (int i = 0; i < leftCount; i++) {
            left.add(clockCenterX - firstOffset - i * step);
        }
        for (int i = 0; i < rightCount; i++) {
            right.add(clockCenterX + firstOffset + i * step);
        }
        int li = 0, ri = 0;
        boolean useLeft = true;
        // Alternates left, right, left…; once one side is used up the remaining branches keep
        // drawing from the other side so every entry still gets a center.
        while (li < left.size() || ri < right.size()) {
            if (useLeft && li < left.size()) {
                centers.add(left.get(li++));
            } else if (!useLeft && ri < right.size()) {
                centers.add(right.get(ri++));
            } else if (li < left.size()) {
                centers.add(left.get(li++));
            } else {
                centers.add(right.get(ri++));
            }
            useLeft = !useLeft;
        }
        return centers;
    }

    // ---- Inventory scan, deduplicating into one entry per destination ----

    private static List<CompassEntry> collectCompasses(
        Player player, Level level, DayNightConfig config, int maxCount
    ) {
        // Insertion order is preserved, so layout order follows inventory slot order of the first
        // stack for each destination.
        Map<String, CompassEntry> groups = new LinkedHashMap<>();
        int slots = player.getInventory().getContainerSize();
        for (int i = 0; i < slots; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.isEmpty()) continue;

            if (stack.is(Items.RECOVERY_COMPASS)) {
                addRecoveryEntry(groups, stack, player, level);
            } else if (stack.is(Items.COMPASS)) {
                addNormalCompassEntry(groups, stack, level, config);
            } else {
                // Other items skip the cap check below, since they cannot have grown the map.
                continue;
            }
            // Stacks matching an existing key do not grow the map; once maxCount destinations
            // exist the scan stops, so later stacks cannot supply names either.
            if (groups.size() >= maxCount) break;
        }
        return new ArrayList<>(groups.values());
    }

    private static void addNormalCompassEntry(
        Map<String, CompassEntry> groups, ItemStack stack, Level level, DayNightConfig config
    ) {
        Vec3 target = null;
        TargetKind kind;
        String key;

        // A tracker with a target points at that lodestone; a tracker without one is handled in
        // the next branch.
        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        if (tracker != null && tracker.target().isPresent()) {
            GlobalPos gp = tracker.target().get();
            // In the same dimension the target is the block center and the key rounds it, e.g. a
            // lodestone at (10, 64, -3) gives (10.5, 64.5, -2.5) and key "LODESTONE:11,65,-2".
            if (gp.dimension().equals(level.dimension())) {
                BlockPos pos = gp.pos();
                target = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                kind = TargetKind.TARGET;
                key = "LODESTONE:" + Math.round(target.x) + "," + Math.round(target.y) + "," + Math.round(target.z);
            } else {
                // The dimension and packed position stay in the key, so lodestones in other
                // dimensions remain separate spinning dials rather than merging.
                kind = TargetKind.SPIN;
                key = "LODESTONE_SPIN:" + gp.dimension() + ":" + gp.pos().asLong();
            }
        } else if (tracker != null) {
            // A lodestone compass whose lodestone is gone has no target and spins.
            kind = TargetKind.SPIN;
            // All target-less lodestone compasses share this single key and therefore one dial.
            key = "LODESTONE_SPIN";
        } else if (!level.dimension().equals(Level.OVERWORLD)) {
            // Outside the overworld every plain compass shares one spinning dial.
            kind = TargetKind.SPIN;
            key = "PLAIN_SPIN";
        } else if (config.compassPlainBehavior == DayNightConfig.CompassPlainBehavior.North) {
            // One shared entry for all such compasses — they point identically.
            kind = TargetKind.WORLD_NORTH;
            key = "WORLD_DIRECTIONS";
        } else {
            // Spawn is resolved again on every refresh that reaches this branch; all plain
            // compasses that resolve it share the WORLD_SPAWN dial.
            BlockPos spawn = findSharedSpawnPos(level);
            if (spawn != null) {
                target = new Vec3(spawn.getX() + 0.5, spawn.getY() + 0.5, spawn.getZ() + 0.5);
                kind = TargetKind.TARGET;
                key = "WORLD_SPAWN";
            } else {
                // Shared world spawn couldn't be resolved — fall back to the world-north
                // needle rather than spinning.
                kind = TargetKind.WORLD_NORTH;
                // Using the same key as North mode merges this fallback with any world-north dial.
                key = "WORLD_DIRECTIONS";
            }
        }

        // Effectively final copy so the lambda below can capture it.
        final Vec3 finalTarget = target;
        // The first stack for a key fixes kind, target and style; later stacks with that key can
        // only contribute a name.
        CompassEntry entry = groups.computeIfAbsent(key, k -> new CompassEntry(k, kind, finalTarget, DialStyle.NORMAL));
        // The first custom-named stack supplies the label, even when an earlier unnamed stack
        // created the entry.
        if (entry.name == null && stack.has(DataComponents.CUSTOM_NAME)) {
            entry.name = stack.getHoverName().getString();
        }
    }

    private static void addRecoveryEntry(
        Map<String, CompassEntry> groups, ItemStack stack, Player player, Level level
    ) {
        GlobalPos deathLoc = findLastDeathLocation(player);
        TargetKind kind;
        String key;
        Vec3 target = null;
        // No recorded death, or a death in another dimension, makes every such recovery compass
        // share the RECOVERY_SPIN dial.
        if (deathLoc == null || !deathLoc.dimension().equals(level.dimension())) {
            kind = TargetKind.SPIN;
            key = "RECOVERY_SPIN";
        } else {
            BlockPos pos = deathLoc.pos();
            target = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            kind = TargetKind.TARGET;
            // The RECOVERY prefix keeps this key apart from LODESTONE keys, so a recovery and a
            // lodestone compass aimed at the same block get two dials with different styles.
            key = "RECOVERY:" + Math.round(target.x) + "," + Math.round(target.y) + "," + Math.round(target.z);
        }

        final Vec3 finalTarget = target;
        CompassEntry entry = groups.computeIfAbsent(key, k -> new CompassEntry(k, kind, finalTarget, DialStyle.RECOVERY));
        if (entry.name == null && stack.has(DataComponents.CUSTOM_NAME)) {
            entry.name = stack.getHoverName().getString();
        }
    }

    private static void pruneStaleNeedleStates(List<CompassEntry> current) {
        java.util.Set<String> activeKeys = new java.util.HashSet<>();
        for (CompassEntry entry : current) {
            activeKeys.add(entry.key);
        }
        // Removing through keySet removes the matching NeedleState entries from the map itself.
        needleStates.keySet().retainAll(activeKeys);
    }

    // ---- Version-tolerant reflection fallbacks ----

    private static boolean loggedSpawnDiagnostics = false;

    /**
     * Shared lookup for the world-spawn position, isolated from the entity object entirely
     * (only the world/dimension is consulted) so a plain compass held by any player points
     * to one consistent place regardless of who's looking at it or holding it.
     */
    private static BlockPos findSharedSpawnPos(Level level) {
        // 1. The dedicated "respawn data" abstraction on the level.
        Object respawnData = tryInvokeNoArg(level, "getRespawnData");
        // Step 1 takes any BlockPos or GlobalPos accessor on the respawn object, preferring one
        // named "pos".
        if (respawnData != null) {
            BlockPos pos = scanForBlockPosAny(respawnData);
            if (pos != null) return pos;
        }

        // 2. Direct scan of the level itself for anything spawn-shaped.
        BlockPos direct = scanForSpawnPos(level);
        if (direct != null) return direct;

        // 3. Same scans against the level's underlying data object.
        Object levelData = tryInvokeNoArg(level, "getLevelData");
        // Both accessor spellings are tried before giving up on the level data.
        if (levelData == null) levelData = tryInvokeNoArg(level, "levelData");
        if (levelData != null) {
            Object levelDataRespawn = tryInvokeNoArg(levelData, "getRespawnData");
            if (levelDataRespawn != null) {
                BlockPos pos = scanForBlockPosAny(levelDataRespawn);
                if (pos != null) return pos;
            }
            BlockPos viaData = scanForSpawnPos(levelData);
            if (viaData != null) return viaData;

            // Each coordinate must come back as an Integer; reflection boxes int return values, so
            // an int getter qualifies.
            Integer x = tryInvokeInt(levelData, "getXSpawn");
            Integer y = tryInvokeInt(levelData, "getYSpawn");
            Integer z = tryInvokeInt(levelData, "getZSpawn");
            if (x != null && y != null && z != null) {
                return new BlockPos(x, y, z);
            }
        }

        // Nothing found anywhere — dump the available methods once.
        logSpawnDiagnostics(level, levelData, respawnData);
        // A null result makes addNormalCompassEntry fall back to the world-north needle.
        return null;
    }

    /**
     * Only public methods from getMethods are considered, whose order the JVM does not define; the
     * first spawn-named no-arg accessor yielding a non-null BlockPos or GlobalPos wins, and a
     * getter that throws is skipped.
     */
    private static BlockPos scanForSpawnPos(Object target) {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (!m.getName().toLowerCase().contains("spawn")) continue;
            Class<?> rt = m.getReturnType();
            try {
                if (BlockPos.class.isAssignableFrom(rt)) {
                    Object result = m.invoke(target);
                    // The cast cannot fail because the declared return type was checked just
                    // above.
                    if (result != null) return (BlockPos) result;
                } else if (GlobalPos.class.isAssignableFrom(rt)) {
                    Object result = m.invoke(target);
                    if (result != null) return ((GlobalPos) result).pos();
                }
            } catch (ReflectiveOperationException ignored) {}
        }
        return null;
    }

    /** Any public no-arg `...() -> BlockPos` method, for classes that don't literally say "spawn" in the name. */
    private static BlockPos scanForBlockPosAny(Object target) {
        // Prefer a method literally named "pos" (as on a record like RespawnData), then any
        // other BlockPos-returning accessor, then unwrap any GlobalPos-returning accessor.
        java.lang.reflect.Method fallback = null;
        // First pass: a method named "pos" returns at once, while the first other BlockPos
        // accessor is only remembered as a fallback.
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (!BlockPos.class.isAssignableFrom(m.getReturnType())) continue;
            if (m.getName().equalsIgnoreCase("pos")) {
                try {
                    Object result = m.invoke(target);
                    if (result != null) return (BlockPos) result;
                } catch (ReflectiveOperationException ignored) {}
                // A "pos" method returning null is never reused as the fallback.
                continue;
            }
            if (fallback == null) fallback = m;
        }
        if (fallback != null) {
            try {
                Object result = fallback.invoke(target);
                if (result != null) return (BlockPos) result;
            } catch (ReflectiveOperationException ignored) {}
        }
        // Last pass unwraps the first GlobalPos accessor that yields a non-null value.
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (!GlobalPos.class.isAssignableFrom(m.getReturnType())) continue;
            try {
                Object result = m.invoke(target);
                if (result != null) return ((GlobalPos) result).pos();
            } catch (ReflectiveOperationException ignored) {}
        }
        return null;
    }

    /**
     * The static flag makes this print at most once per run, to System.err, listing spawn-named
     * methods on the level and its data and every non-Object method on the respawn object.
     */
    private static void logSpawnDiagnostics(Level level, Object levelData, Object respawnData) {
        if (loggedSpawnDiagnostics) return;
        loggedSpawnDiagnostics = true;
        System.err.println("[PellaLix] Could not resolve world spawn position. "
            + "No-arg methods on " + level.getClass().getName() + " containing 'spawn':");
        for (java.lang.reflect.Method m : level.getClass().getMethods()) {
            if (m.getParameterCount() == 0 && m.getName().toLowerCase().contains("spawn")) {
                System.err.println("[PellaLix]   " + m);
            }
        }
        if (respawnData != null) {
            System.err.println("[PellaLix] All no-arg methods on RespawnData class "
                + respawnData.getClass().getName() + ":");
            for (java.lang.reflect.Method m : respawnData.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class) {
                    System.err.println("[PellaLix]   " + m);
                }
            }
        }
        if (levelData != null) {
            System.err.println("[PellaLix] No-arg methods on " + levelData.getClass().getName() + " containing 'spawn':");
            for (java.lang.reflect.Method m : levelData.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && m.getName().toLowerCase().contains("spawn")) {
                    System.err.println("[PellaLix]   " + m);
                }
            }
        } else {
            System.err.println("[PellaLix] getLevelData()/levelData() not found on Level either.");
        }
    }

    /**
     * Looks up only a public method via getMethod; a missing method, a thrown exception and a null
     * return all give null, so callers cannot tell them apart.
     */
    private static Object tryInvokeNoArg(Object target, String methodName) {
        try {
            java.lang.reflect.Method m = target.getClass().getMethod(methodName);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Any result that is not an Integer, including null, becomes null.
     */
    private static Integer tryInvokeInt(Object target, String methodName) {
        Object result = tryInvokeNoArg(target, methodName);
        return result instanceof Integer i ? i : null;
    }

    /**
     * Tried in this order before the broader name scan in findLastDeathLocation.
     */
    private static final String[] LAST_DEATH_METHOD_CANDIDATES = {
        "getLastDeathLocation",
        "getDeathLocation",
        "getLastDeathPos",
    };

    private static GlobalPos findLastDeathLocation(Player player) {
        for (String name : LAST_DEATH_METHOD_CANDIDATES) {
            GlobalPos found = extractGlobalPos(tryInvokeNoArg(player, name));
            if (found != null) return found;
        }
        // Falls back to any public no-arg method whose name contains "death"; extractGlobalPos
        // ignores results that are not GlobalPos values.
        for (java.lang.reflect.Method m : player.getClass().getMethods()) {
            if (m.getParameterCount() != 0) continue;
            if (!m.getName().toLowerCase().contains("death")) continue;
            try {
                GlobalPos found = extractGlobalPos(m.invoke(player));
                if (found != null) return found;
            } catch (ReflectiveOperationException ignored) {}
        }
        return null;
    }

    /**
     * Accepts either a GlobalPos or an Optional holding one; an empty Optional or any other type
     * gives null.
     */
    private static GlobalPos extractGlobalPos(Object result) {
        if (result instanceof Optional<?> opt) {
            if (opt.isPresent() && opt.get() instanceof GlobalPos gp) return gp;
            return null;
        }
        if (result instanceof GlobalPos gp) return gp;
        return null;
    }

    // ---- Drawing ----

    private static void drawCompass(
        GuiGraphicsExtractor ctx, Minecraft mc, DayNightConfig config,
        int cx, int cy, int r, int thick,
        float textScale, boolean labelAbove, CompassEntry entry, double dt
    ) {
        // Spinning overrides the needle colors for both styles, while the ring changes with
        // spinning only on recovery dials.
        boolean recovery = entry.style == DialStyle.RECOVERY;
        boolean spinning = entry.kind == TargetKind.SPIN;
        int ringColor = recovery ? (spinning ? COL_RECOVERY_RING_SPIN : COL_RECOVERY_RING) : COL_RING;
        int needleColor = spinning ? COL_NEEDLE_SPIN : (recovery ? COL_RECOVERY_NEEDLE : COL_NEEDLE_TARGET);
        int tailColor = spinning ? COL_NEEDLE_SPIN_TAIL : (recovery ? COL_RECOVERY_TAIL : COL_NEEDLE_TAIL);

        // Ring and ticks are drawn first so the needle lines and center dot paint over them.
        drawRing(ctx, cx, cy, r, thick, config.compassArcSteps, ringColor);

        if (recovery) {
            drawTechTicks(ctx, cx, cy, r, thick, spinning ? COL_RECOVERY_TICK_SPIN : COL_RECOVERY_TICK);
        }

        // Every kind of needle goes through the same spring-damper smoothing.
        // Every kind, including spin, goes through smoothAngle under the entry key, so switching a
        // destination's kind keeps the needle continuous.
        double smoothedBearingDeg = switch (entry.kind) {
            // Only the target's x and z are used, so height differences never affect the bearing.
            case TARGET -> smoothAngle(entry.key, relativeBearingDeg(mc.player, entry.target.x, entry.target.z), dt);
            case WORLD_NORTH -> smoothAngle(entry.key, worldNorthRelativeBearingDeg(mc.player), dt);
            case SPIN -> smoothAngle(entry.key, spinBearingDeg(entry.key), dt);
        };

        // Bearings run clockwise from screen-up, while cos/sin angle 0 points right with y growing
        // downward; subtracting 90 maps bearing 0 to up and bearing 90 to the right.
        float angle = (float) Math.toRadians(smoothedBearingDeg - 90.0);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // The head spans r - thick and the tail half of that in the opposite direction, e.g. r 18
        // and thick 4 give a 14 px head and a 7 px tail.
        int headX = cx + Math.round((r - thick) * cos);
        int headY = cy + Math.round((r - thick) * sin);
        int tailX = cx - Math.round((r - thick) * 0.5f * cos);
        int tailY = cy - Math.round((r - thick) * 0.5f * sin);

        ClockHud.drawLine(ctx, cx, cy, headX, headY, needleColor);
        ClockHud.drawLine(ctx, cx, cy, tailX, tailY, tailColor);

        // Center dot
        ctx.fill(cx - 1, cy - 1, cx + 2, cy + 2, needleColor);

        if (config.compassShowName && entry.name != null && !entry.name.isEmpty()) {
            // Passing r + thick as the size keeps the label clear of the ring's outer edge.
            drawNameLabel(ctx, mc, cx, cy, r + thick, textScale, labelAbove, entry.name, config.compassTextOpacity, spinning);
        }
    }

    /** Constant-speed rotation for compasses without a usable target — not data, just motion. */
    private static double spinBearingDeg(String key) {
        // key.hashCode() % 360 lies in -359..359, so the absolute value gives a phase of 0..359
        // that usually differs between keys. Wall-clock seconds times compassSpinSpeed then
        // advance every spinning dial at the same rate, and the result is still smoothed by
        // smoothAngle.
        DayNightConfig config = DayNightConfig.getInstance();
        double phase = Math.abs(key.hashCode() % 360);
        double elapsedSeconds = System.currentTimeMillis() / 1000.0;
        return (phase + elapsedSeconds * config.compassSpinSpeed) % 360.0;
    }

    /**
     * Spring-damper step shared by every compass state (target/world-north/spin). Driven by
     * velocity and acceleration rather than redirecting toward a target directly so the motion
     * never snaps, even on a sudden target jump.
     */
    private static double smoothAngle(String key, double targetDeg, double dt) {
        // A new key snaps straight to its target on the first call, so a freshly scanned dial
        // never swings in from 0.
        NeedleState state = needleStates.computeIfAbsent(key, k -> new NeedleState());
        if (!state.initialized) {
            state.angle = targetDeg;
            state.initialized = true;
            return state.angle;
        }
        // Shortest signed difference in [-180, 180): target 10 and angle 350 give (10 - 350 + 540)
        // % 360 - 180 = 20, so the needle turns 20° forward through 0 rather than 340° back; both
        // inputs lie in [0, 360), which keeps the % operand non-negative.
        double diff = ((targetDeg - state.angle + 540.0) % 360.0) - 180.0;
        // Velocity is updated first, then damped, and then moves the angle. With dt 0.05, diff 20
        // and velocity 0: accel 800, velocity 40, damped to 40 - 40 * 6 * 0.05 = 28, and the angle
        // advances 1.4°.
        double accel = NEEDLE_STIFFNESS * diff;
        state.velocity += accel * dt;
        state.velocity -= state.velocity * NEEDLE_DAMPING * dt;
        state.angle += state.velocity * dt;
        // Double modulo wraps negative angles back into [0, 360).
        state.angle = ((state.angle % 360.0) + 360.0) % 360.0;
        return state.angle;
    }

    /** Draws a ring as many short radial segments — cheap enough at HUD size, and arcSteps-tunable. */
    private static void drawRing(GuiGraphicsExtractor ctx, int cx, int cy, int radius, int thickness, int steps, int color) {
        // The ring band runs from radius - max(1, thickness / 3) up to radius; thickness 4 gives
        // inner = radius - 1, a 2 px band.
        int inner = radius - Math.max(1, thickness / 3);
        int outer = radius;
        // At least 8 spokes are drawn whatever compassArcSteps holds; each spoke fills one pixel
        // per radius in the band.
        int safeSteps = Math.max(8, steps);
        for (int i = 0; i < safeSteps; i++) {
            float angle = (float) Math.toRadians(360.0 * i / safeSteps);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            for (int r = inner; r <= outer; r++) {
                ctx.fill(
                    cx + Math.round(r * cos), cy + Math.round(r * sin),
                    cx + Math.round(r * cos) + 1, cy + Math.round(r * sin) + 1,
                    color
                );
            }
        }
    }

    private static void drawTechTicks(GuiGraphicsExtractor ctx, int cx, int cy, int radius, int thickness, int color) {
        // Four 2x2 marks at 0°, 90°, 180° and 270° (right, down, left, up on screen), inset by
        // twice the thickness but never closer than radius 1.
        int innerRadius = Math.max(1, radius - thickness * 2);
        for (int i = 0; i < 4; i++) {
            float angle = (float) Math.toRadians(90 * i);
            int x = cx + Math.round(innerRadius * (float) Math.cos(angle));
            int y = cy + Math.round(innerRadius * (float) Math.sin(angle));
            ctx.fill(x - 1, y - 1, x + 1, y + 1, color);
        }
    }

    private static void drawNameLabel(
        GuiGraphicsExtractor ctx, Minecraft mc, int cx, int cy, int size,
        float textScale, boolean labelAbove, String name, int textOpacityPercent, boolean grayedOut
    ) {
        // Wrapping is measured in unscaled font units, so the on-screen width limit is
        // NAME_MAX_WIDTH times textScale.
        List<String> lines = wrapText(mc, name, NAME_MAX_WIDTH);
        int lineHeight = mc.font.lineHeight;
        int totalHeight = lines.size() * lineHeight;
        int widestLine = 0;
        for (String line : lines) {
            widestLine = Math.max(widestLine, mc.font.width(line));
        }
        int gap = Math.round(4 * textScale);
        // Above the dial the block's full scaled height is subtracted so its bottom ends one gap
        // above the ring; below, the top begins one gap under the ring.
        float originY = labelAbove
            ? cy - size - gap - totalHeight * textScale
            : cy + size + gap;

        ctx.pose().pushMatrix();
        ctx.pose().translate(cx, originY);
        ctx.pose().scale(textScale, textScale);
        // Percent is clamped to 0..100 and mapped to 0..255, e.g. 80 gives alpha 204 and a black
        // background at 204 / 3 = 68.
        int textAlpha = Math.round(Math.max(0, Math.min(100, textOpacityPercent)) * 2.55f);
        int bgAlpha = textAlpha / 3;
        int textRgb = grayedOut ? 0xAAAAAA : 0xFFFFFF;
        int textColor = (textAlpha << 24) | textRgb;
        int bgColor = bgAlpha << 24;
        // Background box centered on the pose origin with 2 px side padding and 1 px above and
        // below, in scaled coordinates.
        ctx.fill(-widestLine / 2 - 2, -1, widestLine / 2 + 2, totalHeight + 1, bgColor);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int lineWidth = mc.font.width(line);
            // Each line is centered on its own width and placed one font line height below the
            // previous one.
            ctx.text(mc.font, Component.literal(line), -lineWidth / 2, i * lineHeight, textColor, false);
        }
        ctx.pose().popMatrix();
    }

    /** Greedy word-wrap to keep long names readable inside NAME_MAX_WIDTH. */
    private static List<String> wrapText(Minecraft mc, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Splitting on single spaces means a word wider than maxWidth is never broken; it simply
        // occupies its own line.
        String[] words = text.split(" ");
        StringBuilder current = new StringBuilder();
        for (String word : words) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            // The non-empty check lets the first word of each line through regardless of width.
            if (!current.isEmpty() && mc.font.width(candidate) > maxWidth) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) lines.add(current.toString());
        // When no words produce a line, e.g. a name of only spaces, the original text is kept as a
        // single line.
        if (lines.isEmpty()) lines.add(text);
        return lines;
    }

    /** Angle (degrees, 0..360) from screen-up to the target, measured clockwise. */
    private static double relativeBearingDeg(Player player, double targetX, double targetZ) {
        // Yaw 0 faces +z, so atan2 minus 90 puts a target due south at 0; facing south with a
        // target due east gives -90, normalized to 270, and the needle points left.
        double dx = targetX - player.getX();
        double dz = targetZ - player.getZ();
        double absoluteBearing = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        return normalizeDeg(absoluteBearing - player.getYRot());
    }

    /** Bearing of world north relative to the player's heading. */
    private static double worldNorthRelativeBearingDeg(Player player) {
        // North is -z, so facing north (yaw 180) gives 0 and the needle points up, while facing
        // south (yaw 0) gives 180.
        return normalizeDeg(180.0 - player.getYRot());
    }

    /**
     * Java's % keeps the sign of the dividend, so negatives are shifted up: -30 becomes 330 and
     * 725 becomes 5.
     */
    private static double normalizeDeg(double deg) {
        double d = deg % 360.0;
        return d < 0 ? d + 360.0 : d;
    }
}
