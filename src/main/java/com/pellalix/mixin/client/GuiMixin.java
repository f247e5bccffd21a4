/*
 * Targets the Gui class with a mixin that injects nothing and adds no members.
 */
package com.pellalix.mixin.client;

import net.minecraft.client.gui.Gui;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Gui.class)
public abstract class GuiMixin {
}
