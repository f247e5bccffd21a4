package net.minecraft.client.gui;

/** Stand-in for Minecraft's Gui (not the real game): whether the HUD is hidden (F1). */
public class Gui {
    public final Hud hud = new Hud();

    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
