package ru.zaldeto.azeotrope.client.armor;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Layer definitions of the protective set's pieces, each on the bare skeleton of
 * {@link GasMaskGeometry#skeleton()} so HumanoidModel finds all its parts. Boxes stand a little off
 * the skin so they cover it; sheet 64x64.
 */
public final class HazmatGeometry {

    /**
     * Every layer below lays out its texOffs on this one size, so each layer's texture has to be
     * 64x64.
     */
    private static final int SHEET = 64;

    private HazmatGeometry() {}

    /** A half mask over mouth and nose with a filter on either cheek. */
    public static LayerDefinition respirator() {
        MeshDefinition mesh = GasMaskGeometry.skeleton();
        // The plate spans z -5 to -4, so its back face lies on the head's front. The cheek filters
        // span x -4.5 to -2.5 and 2.5 to 4.5, half a pixel past the 8-px head.
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3f, -4.5f, -5f, 6f, 4f, 1f)
                        .texOffs(0, 6).addBox(-4.5f, -3.5f, -5.5f, 2f, 3f, 2f)
                        .texOffs(8, 6).addBox(2.5f, -3.5f, -5.5f, 2f, 3f, 2f),
                PartPose.ZERO);
        return LayerDefinition.create(mesh, SHEET, SHEET);
    }

    /** Jacket: the torso and both sleeves. */
    public static LayerDefinition jacket() {
        MeshDefinition mesh = GasMaskGeometry.skeleton();
        PartDefinition root = mesh.getRoot();
        // The box is 9 x 12.5 x 5 from (-4.5, -0.5, -2.5): half a pixel round the torso, and down
        // to y 12, where the leg pivots sit.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-4.5f, -0.5f, -2.5f, 9f, 12.5f, 5f),
                PartPose.ZERO);
        // The pose repeats the skeleton's arm pivot and the boxes are relative to it. That is why
        // the right sleeve spans x -3.5 to 1.5 and the left -1.5 to 3.5, mirrored about the body.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(32, 16).addBox(-3.5f, -2.5f, -2.5f, 5f, 12.5f, 5f),
                PartPose.offset(-5f, 2f, 0f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(32, 36).addBox(-1.5f, -2.5f, -2.5f, 5f, 12.5f, 5f),
                PartPose.offset(5f, 2f, 0f));
        return LayerDefinition.create(mesh, SHEET, SHEET);
    }

    /** Trousers: the waist and both legs down to the boots. */
    public static LayerDefinition trousers() {
        MeshDefinition mesh = GasMaskGeometry.skeleton();
        PartDefinition root = mesh.getRoot();
        // A 2.5-px band at the bottom of the torso, y 9.5 to 12. It is inset 0.1 px from the
        // jacket's 4.5 and 2.5 so the faces of the two layers worn together never coincide.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-4.4f, 9.5f, -2.4f, 8.8f, 2.5f, 4.8f),
                PartPose.ZERO);
        // Relative to the pivot at y 12 the leg covers y -0.2 to 9.3. The boots start at 8.5 and
        // are 0.2 px wider (2.6 against 2.4), so they cover the trouser bottoms.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(0, 16).addBox(-2.4f, -0.2f, -2.4f, 4.8f, 9.5f, 4.8f),
                PartPose.offset(-1.9f, 12f, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(20, 16).addBox(-2.4f, -0.2f, -2.4f, 4.8f, 9.5f, 4.8f),
                PartPose.offset(1.9f, 12f, 0f));
        return LayerDefinition.create(mesh, SHEET, SHEET);
    }

    /** Rubber boots over the lower legs, with a toe cap. */
    public static LayerDefinition boots() {
        MeshDefinition mesh = GasMaskGeometry.skeleton();
        PartDefinition root = mesh.getRoot();
        // The shell spans y 8.5 to 12.1 on the leg. The toe cap is 1 px deep in front, z -3.6 to
        // -2.6, over the lowest 1.6 px (10.5 to 12.1).
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.6f, 8.5f, -2.6f, 5.2f, 3.6f, 5.2f)
                        .texOffs(0, 10).addBox(-2.6f, 10.5f, -3.6f, 5.2f, 1.6f, 1f),
                PartPose.offset(-1.9f, 12f, 0f));
        // The left boot's UVs start at x 24, clear of the right boot's.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(24, 0).addBox(-2.6f, 8.5f, -2.6f, 5.2f, 3.6f, 5.2f)
                        .texOffs(24, 10).addBox(-2.6f, 10.5f, -3.6f, 5.2f, 1.6f, 1f),
                PartPose.offset(1.9f, 12f, 0f));
        return LayerDefinition.create(mesh, SHEET, SHEET);
    }
}
