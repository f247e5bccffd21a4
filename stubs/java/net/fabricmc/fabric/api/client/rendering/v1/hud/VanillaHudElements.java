package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

/** Stand-in for Fabric API's VanillaHudElements (not the real API): ids of the game's own HUD elements. */
public final class VanillaHudElements {
    public static final Identifier SLEEP = Identifier.fromNamespaceAndPath("minecraft", "sleep");

    private VanillaHudElements() {}
}
