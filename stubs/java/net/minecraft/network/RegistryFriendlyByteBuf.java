package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Stand-in for Minecraft's RegistryFriendlyByteBuf (not the real game): packet bytes on a Netty
 * buffer, with Minecraft's VarInt encoding (seven bits a byte, high bit set while more follow).
 */
public class RegistryFriendlyByteBuf {
    /**
     * Wraps a ByteBuf here; Minecraft's class extends ByteBuf.
     */
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf source() {
        return source;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
