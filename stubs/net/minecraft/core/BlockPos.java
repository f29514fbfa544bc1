// Stand-in for Minecraft's BlockPos (net.minecraft.core): an immutable integer block position.
package net.minecraft.core;

public class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; } // getX
    public int m_123342_() { return y; } // getY
    public int m_123343_() { return z; } // getZ

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && x == p.x && y == p.y && z == p.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
}
