package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

/** Stand-in for Minecraft's ByteBufCodecs (not the real game): the codecs of plain values. */
public final class ByteBufCodecs {
    /**
     * These codecs take a RegistryFriendlyByteBuf here, while Minecraft's plain codecs accept any
     * ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override public Boolean decode(RegistryFriendlyByteBuf buffer) { return buffer.source().readBoolean(); }
        @Override public void encode(RegistryFriendlyByteBuf buffer, Boolean value) { buffer.source().writeBoolean(value); }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(RegistryFriendlyByteBuf buffer) { return buffer.readVarInt(); }
        @Override public void encode(RegistryFriendlyByteBuf buffer, Integer value) { buffer.writeVarInt(value); }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override public Float decode(RegistryFriendlyByteBuf buffer) { return buffer.source().readFloat(); }
        @Override public void encode(RegistryFriendlyByteBuf buffer, Float value) { buffer.source().writeFloat(value); }
    };

    private ByteBufCodecs() {}
}
