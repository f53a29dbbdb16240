// Stand-in for Minecraft's PathNavigation: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Walks a mob toward a point. The stand-in has no path finding: the mob goes in a straight line at
 * its movement speed times the requested speed, and is done within half a block of the goal.
 */
public class PathNavigation {
    private final Mob mob;
    @Nullable
    private Vec3 goal;
    @Nullable
    private Entity follow;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.follow = null;
        this.speed = speed;
        // Always true; Minecraft's gives false when no path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        this.follow = entity;
        this.goal = entity.position();
        this.speed = speed;
        return true;
    }

    public boolean isDone() {
        return goal == null;
    }

    public void stop() {
        this.goal = null;
        this.follow = null;
    }

    public void tick() {
        if (goal == null) {
            return;
        }
        if (follow != null) {
            if (!follow.isAlive()) {
                stop();
                return;
            }
            goal = follow.position();
        }
        Vec3 to = goal.subtract(mob.position());
        Vec3 flat = new Vec3(to.x, 0.0, to.z);
        double distance = flat.length();
        if (distance < 0.5) {
            stop();
            return;
        }
        double step = Math.min(distance, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed);
        Vec3 move = flat.scale(step / distance);
        // Height never changes here.
        mob.setPos(mob.getX() + move.x, mob.getY(), mob.getZ() + move.z);
        mob.setYRot((float) Math.toDegrees(Math.atan2(-move.x, move.z)));
    }
}
