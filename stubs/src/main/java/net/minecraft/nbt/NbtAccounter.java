// Stand-in for Minecraft's NbtAccounter: only the members that azeotrope calls.
package net.minecraft.nbt;

/** Counts the bytes read by NbtIo and fails past a quota. */
public class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            // Minecraft throws another exception type here, not IllegalStateException.
            throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: "
                    + usage + " bytes where max allowed: " + quota);
        }
    }
}
