// Stand-in for Minecraft's VoxelShape: only the members that azeotrope calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A block shape as a list of boxes in block-local coordinates (0..1 for a full block). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The lowest coordinate of the shape along the axis (+infinity when empty). */
    public double min(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            m = Math.min(m, switch (axis) {
                case X -> b.minX;
                case Y -> b.minY;
                case Z -> b.minZ;
            });
        }
        return m;
    }

    /** The highest coordinate of the shape along the axis (-infinity when empty). */
    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            m = Math.max(m, switch (axis) {
                case X -> b.maxX;
                case Y -> b.maxY;
                case Z -> b.maxZ;
            });
        }
        return m;
    }

    /** The same shape with boxes lying inside another box dropped. */
    public VoxelShape optimize() {
        // This stub only drops boxes lying inside another; Minecraft rebuilds the shape from its
        // voxels, so overlapping or touching boxes may come out merged.
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB a = boxes.get(i);
            boolean inside = false;
            for (int j = 0; j < boxes.size() && !inside; j++) {
                if (i == j) continue;
                AABB b = boxes.get(j);
                boolean contained = b.minX <= a.minX && b.minY <= a.minY && b.minZ <= a.minZ
                        && b.maxX >= a.maxX && b.maxY >= a.maxY && b.maxZ >= a.maxZ;
                // Of two equal boxes the first one stays.
                inside = contained && (!a.equals(b) || j < i);
            }
            if (!inside) kept.add(a);
        }
        return kept.size() == boxes.size() ? this : new VoxelShape(kept);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
