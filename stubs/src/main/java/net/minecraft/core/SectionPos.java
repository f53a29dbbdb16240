// Stand-in for Minecraft's SectionPos: only the members that azeotrope calls.
package net.minecraft.core;

/** Chunk-section (16^3) coordinates. */
public final class SectionPos {
    private SectionPos() {
    }

    /** Lowest block coordinate of the section. */
    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }
}
