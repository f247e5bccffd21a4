package com.pellalix.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → Client: broadcasts sleep status for HUD display.
 *
 * @param sleeping  Number of players currently sleeping
 * @param total     Total players online
 * @param nightMinutes  Current effective night duration in minutes
 */
public record SleepStatusPayload(int sleeping, int total, float nightMinutes) implements CustomPacketPayload {

    public static final Type<SleepStatusPayload> ID = new Type<>(
        Identifier.fromNamespaceAndPath("daynight-control", "sleep_status"));

    /**
     * VAR_INT keeps small player counts to one byte; the float carries fractional minutes such as
     * 6.5.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SleepStatusPayload> CODEC =
        StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SleepStatusPayload::sleeping,
            ByteBufCodecs.VAR_INT, SleepStatusPayload::total,
            ByteBufCodecs.FLOAT,   SleepStatusPayload::nightMinutes,
            SleepStatusPayload::new
        );

    public static void register() {
        // Clientbound only; the server sends it, the client only receives it.
        PayloadTypeRegistry.clientboundPlay().register(ID, CODEC);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
