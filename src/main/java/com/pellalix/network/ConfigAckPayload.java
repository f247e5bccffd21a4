/*
 * Defines a data-less client-to-server play payload under the config_ack identifier. register()
 * adds ID and CODEC to Fabric's serverbound registry, which is needed before the payload can be
 * sent, and type() returns ID so the networking layer finds that codec.
 */
package com.pellalix.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → Server: Acknowledgment that client processed the config sync.
 */
public record ConfigAckPayload() implements CustomPacketPayload {

    public static final Type<ConfigAckPayload> ID = new Type<>(
        Identifier.fromNamespaceAndPath("daynight-control", "config_ack"));

    /**
     * The unit codec writes no bytes and always decodes to this one instance, since the record
     * carries no data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigAckPayload> CODEC =
        StreamCodec.unit(new ConfigAckPayload());

    public static void register() {
        // Serverbound only, so this payload cannot be sent from server to client.
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }
}
