// Stand-in for Minecraft's FishingHook: only the members that azeotrope calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The bobber of a fishing rod (fishing itself is not part of the stand-in). */
public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }
}
