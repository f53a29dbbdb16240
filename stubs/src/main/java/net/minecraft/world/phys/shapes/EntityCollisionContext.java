// Stand-in for Minecraft's EntityCollisionContext: only the members that azeotrope calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/** The collision context of an entity (or of nobody, for EMPTY). */
public class EntityCollisionContext implements CollisionContext {
    static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);

    private final @Nullable Entity entity;

    public EntityCollisionContext(@Nullable Entity entity) {
        this.entity = entity;
    }
}
