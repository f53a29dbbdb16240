// Stand-in for Minecraft's LookControl: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head toward a point it was asked to look at. */
public class LookControl {
    private final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private boolean looking;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.looking = true;
    }

    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        // Turn limits are ignored; vanilla turns gradually, while this stub snaps at once.
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void tick() {
        if (!looking) {
            return;
        }
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getEyeY();
        double dz = wantedZ - mob.getZ();
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        looking = false;
    }
}
