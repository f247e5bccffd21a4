package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Stand-in for Fabric API's HudElement (not the real API): draws one part of the HUD each frame. */
@FunctionalInterface
public interface HudElement {
    void render(GuiGraphicsExtractor context, DeltaTracker tickCounter);
}
