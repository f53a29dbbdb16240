// Stand-in for Minecraft's ModelPart: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * A baked part: its boxes, its named children and a live pose that animations change. Drawing walks the
 * tree with the pose transforms and sends each box's faces to the consumer (which draws nothing here).
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    /** This part and every descendant, parents first. */
    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    private void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
    }

    /** Sets the pose the part was built with (and that resetPose returns to), and applies it. */
    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        loadPose(pose);
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void copyFrom(ModelPart other) {
        x = other.x;
        y = other.y;
        z = other.z;
        xRot = other.xRot;
        yRot = other.yRot;
        zRot = other.zRot;
    }

    /** Moves the pose to this part's pivot (pixels to blocks) and turns it by the part's rotation. */
    public void translateAndRotate(PoseStack pose) {
        // Parts have no scale here; Minecraft's also scales by each part's xScale, yScale and
        // zScale.
        pose.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0f || yRot != 0f || zRot != 0f) {
            pose.mulPose(new org.joml.Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay) {
        render(pose, out, light, overlay, -1);
    }

    public void render(PoseStack pose, VertexConsumer out, int light, int overlay, int colour) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        pose.pushPose();
        translateAndRotate(pose);
        PoseStack.Pose last = pose.last();
        for (Cube cube : cubes) {
            cube.emit(last, out, light, overlay, colour);
        }
        for (ModelPart child : children.values()) {
            child.render(pose, out, light, overlay, colour);
        }
        pose.popPose();
    }

    /** One box: texture offset, corner and size in model pixels. */
    public record Cube(int texU, int texV, float minX, float minY, float minZ, float width, float height,
                       float depth) {
        /** Corner picks (0 = min, 1 = max on x, y, z) of the six faces, then each face's normal. */
        private static final int[][] FACES = {
                {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0},
                {1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0}, {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
                {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1}};
        private static final int[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

        /** Sends the box's six faces (in blocks, through the pose) to the consumer. */
        void emit(PoseStack.Pose pose, VertexConsumer out, int light, int overlay, int colour) {
            float[] x = {minX / 16f, (minX + width) / 16f};
            float[] y = {minY / 16f, (minY + height) / 16f};
            float[] z = {minZ / 16f, (minZ + depth) / 16f};
            for (int f = 0; f < FACES.length; f++) {
                int[] c = FACES[f];
                int[] n = NORMALS[f];
                for (int v = 0; v < 4; v++) {
                    // Every vertex gets uv (0, 0), so texU and texV are ignored; Minecraft's cubes
                    // map each face to its texture area.
                    out.addVertex(pose.pose(), x[c[v * 3]], y[c[v * 3 + 1]], z[c[v * 3 + 2]])
                            .setColor(colour)
                            .setUv(0f, 0f)
                            .setOverlay(overlay)
                            .setLight(light)
                            .setNormal(pose, n[0], n[1], n[2]);
                }
            }
        }
    }
}
