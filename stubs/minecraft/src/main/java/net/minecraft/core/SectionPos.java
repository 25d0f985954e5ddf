// Stand-in for the game's chunk section coordinates (stubs/minecraft).
package net.minecraft.core;

public final class SectionPos {
    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
