/*
 * Declares a mixin on ClientLevel that adds no fields, methods or injections.
 */
package com.pellalix.mixin.client;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ClientLevel.class)
public abstract class ClientWorldMixin {
}
