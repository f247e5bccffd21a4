/*
 * Carries the enabled flag, day and night lengths in minutes and a multiplayer flag from server to
 * client during play. register() places ID and CODEC in the clientbound registry, and type()
 * returns ID so the networking layer picks this codec when encoding.
 */
package com.pellalix.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server → Client: syncs all config values. */
public record ConfigSyncPayload(
        boolean enabled,
        int dayLengthMinutes,
        int nightLengthMinutes,
        boolean isMultiplayer
) implements CustomPacketPayload {

    public static final Type<ConfigSyncPayload> ID = new Type<>(
        Identifier.fromNamespaceAndPath("daynight-control", "config_sync"));

    /**
     * Fields are written and read in this order: a boolean byte, two VarInts, then a boolean, so
     * both sides must share the same order and types. With lengths of 10 and 7 minutes each VarInt
     * takes one byte, making the payload four bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigSyncPayload> CODEC =
        StreamCodec.composite(
            ByteBufCodecs.BOOL, ConfigSyncPayload::enabled,
            ByteBufCodecs.VAR_INT, ConfigSyncPayload::dayLengthMinutes,
            ByteBufCodecs.VAR_INT, ConfigSyncPayload::nightLengthMinutes,
            ByteBufCodecs.BOOL, ConfigSyncPayload::isMultiplayer,
            ConfigSyncPayload::new
        );

    public static void register() {
        // Clientbound only, so this payload cannot be sent from client to server.
        PayloadTypeRegistry.clientboundPlay().register(ID, CODEC);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return ID; }
}
