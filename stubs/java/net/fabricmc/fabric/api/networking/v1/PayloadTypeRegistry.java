package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Fabric API's PayloadTypeRegistry (not the real API): the codec of each payload type,
 * one registry per direction. Every payload sent crosses as bytes written and read by its codec.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
        }
    }

    /**
     * Encodes the payload and prints what crosses; when the other end can take it, decodes the bytes
     * as that end does and returns the result, else returns null.
     */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload transfer(CustomPacketPayload payload, String route, boolean delivered) {
        Identifier id = payload.type().id();
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Packet type " + id + " is not registered in this direction");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, payload);
        String sent = "[net] " + route + ": " + id + ", " + buffer.source().readableBytes() + " bytes";
        if (!delivered) {
            System.out.println(sent + " (no mod on that client)");
            return null;
        }
        CustomPacketPayload received = codec.decode(buffer);
        System.out.println(sent + ": " + received);
        return received;
    }
}
