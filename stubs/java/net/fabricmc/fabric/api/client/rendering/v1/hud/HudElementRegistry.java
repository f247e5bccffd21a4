package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Fabric API's HudElementRegistry (not the real API): the HUD elements in drawing
 * order, starting with the game's sleep overlay, which darkens the screen while the player sleeps.
 */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    static {
        // Only the sleep overlay is preregistered; Fabric lists every vanilla HUD element.
        ELEMENTS.put(VanillaHudElements.SLEEP, (context, tickCounter) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.isSleeping()) {
                context.fill(0, 0, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), 0x7F101020);
            }
        });
    }

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("HUD element " + id + " already exists");
    }

    public static void removeElement(Identifier id) {
        if (ELEMENTS.remove(id) == null) throw new IllegalArgumentException("No HUD element " + id);
    }

    public static Map<Identifier, HudElement> elements() {
        return ELEMENTS;
    }
}
