// Stand-in for Minecraft's HitResult: only the members that azeotrope calls.
package net.minecraft.world.phys;

/** What a ray met: a block, an entity or nothing, and where. */
public abstract class HitResult {
    public enum Type {
        MISS, BLOCK, ENTITY
    }

    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();
}
