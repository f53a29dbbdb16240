package ru.zaldeto.azeotrope.client.armor;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Geometry of the gas mask layer, and the bare humanoid skeleton the armour models share.
 */
public final class GasMaskGeometry {

    private GasMaskGeometry() {}

    /**
     * The seven parts HumanoidModel looks up, at the humanoid joints and without a single box, so
     * a model baked from it draws nothing of its own.
     */
    public static MeshDefinition skeleton() {
        // Each part is created without boxes, so the baked model has every name HumanoidModel
        // looks up but adds nothing of its own. The armour layers then replace only the parts they
        // cover.
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("hat", CubeListBuilder.create(), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create(), PartPose.ZERO);
        // Arms pivot 5 px out and 2 px down, and legs 1.9 px out and 12 px down. A layer that
        // replaces one of these parts has to give the same pose, or its boxes drift off the body.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create(), PartPose.offset(-5f, 2f, 0f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create(), PartPose.offset(5f, 2f, 0f));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create(), PartPose.offset(-1.9f, 12f, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create(), PartPose.offset(1.9f, 12f, 0f));
        return mesh;
    }

    /**
     * The mask on the skeleton's head: a rubber hood half a pixel off the skin, the snout under
     * the eyes and the filter screwed onto it. Sheet 64x32, like a vanilla armour layer.
     */
    public static LayerDefinition mask() {
        MeshDefinition mesh = skeleton();
        // Replacing "head" keeps the other six empty parts. The snout spans z -6.5 to -4.5, flush
        // with the hood's front face, and the filter spans z -9.5 to -6.5, flush with the snout.
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create()
                        // Hood: 9x9x9 unwraps to 36x18 at the sheet's corner.
                        .texOffs(0, 0).addBox(-4.5f, -8.5f, -4.5f, 9f, 9f, 9f)
                        .texOffs(0, 18).addBox(-2f, -4f, -6.5f, 4f, 3f, 2f)
                        .texOffs(16, 18).addBox(-1.5f, -3.5f, -9.5f, 3f, 3f, 3f),
                PartPose.ZERO);
        // The UVs are laid out for 64x32. The snout (4x3x2) unwraps to 12x5 at (0,18) and the
        // filter (3x3x3) to 12x6 at (16,18), both inside the sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }
}
