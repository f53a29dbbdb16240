// Stand-in for Minecraft's Camera: only the members that azeotrope calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** The view point: the eyes of the entity it follows (the local player), or a fixed place when none. */
public class Camera {
    @Nullable
    private Entity entity;
    private Vec3 position = Vec3.ZERO;

    public void setup(@Nullable Entity entity) {
        this.entity = entity;
    }

    public Vec3 getPosition() {
        // This is always the eyes, even in third person, where Minecraft moves the camera back.
        return entity != null ? entity.getEyePosition() : position;
    }
}
