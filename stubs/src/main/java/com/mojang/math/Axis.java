// Stand-in for Minecraft's Axis: only the members that azeotrope calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns an angle into a JOML quaternion. */
@FunctionalInterface
public interface Axis {
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
