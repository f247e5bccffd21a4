package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos (not the real game): integer block coordinates. */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    /**
     * Compared by identity, unlike Minecraft's BlockPos.
     */
    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    /** Packs the position into one long: 26 bits of x, 26 bits of z, 12 bits of y. */
    public long asLong() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
}
