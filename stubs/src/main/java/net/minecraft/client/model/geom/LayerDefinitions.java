// Stand-in for Minecraft's LayerDefinitions: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The stand-in's own simple meshes for the vanilla layers the mod bakes. Only the part names matter to the
 * models; the boxes are plain blocks of roughly the right size.
 */
public class LayerDefinitions {
    /**
     * This stub defines only these thirteen vanilla layers and builds each one from plain boxes.
     * Minecraft defines every vanilla layer with its real mesh and returns an unmodifiable map;
     * this one returns a mutable HashMap, which EntityModelSet copies.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.ZOMBIE, humanoid(4f));
        roots.put(ModelLayers.SKELETON, humanoid(2f));
        roots.put(ModelLayers.COW, quadruped(12f, 10f, 16f));
        roots.put(ModelLayers.PIG, quadruped(6f, 10f, 14f));
        roots.put(ModelLayers.SHEEP, quadruped(12f, 8f, 14f));
        roots.put(ModelLayers.CREEPER, quadruped(6f, 8f, 4f));
        roots.put(ModelLayers.SPIDER, spider());
        roots.put(ModelLayers.CHICKEN, chicken());
        roots.put(ModelLayers.WOLF, quadruped(8f, 6f, 9f));
        roots.put(ModelLayers.PLAYER, humanoid(4f));
        roots.put(ModelLayers.PLAYER_SLIM, humanoid(3f));
        roots.put(ModelLayers.PLAYER_INNER_ARMOR, humanoid(4f));
        roots.put(ModelLayers.PLAYER_OUTER_ARMOR, humanoid(4f));
        return roots;
    }

    /**
     * Every box here takes its texture from offset (0, 0), unlike Minecraft's layers, which give
     * each part its own offset on the sheet.
     */
    private static CubeListBuilder box(float w, float h, float d) {
        return CubeListBuilder.create().texOffs(0, 0).addBox(-w / 2f, 0f, -d / 2f, w, h, d);
    }

    /** Head, hat, body, arms and legs; limb is the arm and leg thickness in pixels. */
    private static LayerDefinition humanoid(float limb) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4f, -8f, -4f, 8f, 8f, 8f), PartPose.ZERO);
        // The hat here is exactly the head's size, while in Minecraft it is inflated slightly so
        // that it sits over the head.
        root.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-4f, -8f, -4f, 8f, 8f, 8f), PartPose.ZERO);
        root.addOrReplaceChild("body", box(8f, 12f, 4f), PartPose.ZERO);
        root.addOrReplaceChild("right_arm", box(limb, 12f, limb), PartPose.offset(-5f, 2f, 0f));
        root.addOrReplaceChild("left_arm", box(limb, 12f, limb), PartPose.offset(5f, 2f, 0f));
        root.addOrReplaceChild("right_leg", box(limb, 12f, limb), PartPose.offset(-2f, 12f, 0f));
        root.addOrReplaceChild("left_leg", box(limb, 12f, limb), PartPose.offset(2f, 12f, 0f));
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Head, body and four legs of the given leg height, body width and body length. */
    private static LayerDefinition quadruped(float legHeight, float width, float length) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        float top = 24f - legHeight;
        root.addOrReplaceChild("head", box(8f, 8f, 6f), PartPose.offset(0f, top - 6f, -length / 2f - 3f));
        root.addOrReplaceChild("body", box(width, 8f, length), PartPose.offset(0f, top - 8f, 0f));
        float x = width / 2f - 2f;
        float z = length / 2f - 2f;
        root.addOrReplaceChild("right_hind_leg", box(4f, legHeight, 4f), PartPose.offset(-x, top, z));
        root.addOrReplaceChild("left_hind_leg", box(4f, legHeight, 4f), PartPose.offset(x, top, z));
        root.addOrReplaceChild("right_front_leg", box(4f, legHeight, 4f), PartPose.offset(-x, top, -z));
        root.addOrReplaceChild("left_front_leg", box(4f, legHeight, 4f), PartPose.offset(x, top, -z));
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** Head, two body segments and eight legs. */
    private static LayerDefinition spider() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", box(8f, 8f, 8f), PartPose.offset(0f, 11f, -7f));
        root.addOrReplaceChild("body0", box(6f, 6f, 6f), PartPose.offset(0f, 12f, 0f));
        root.addOrReplaceChild("body1", box(10f, 8f, 12f), PartPose.offset(0f, 11f, 9f));
        String[] rows = {"hind", "middle_hind", "middle_front", "front"};
        for (int i = 0; i < rows.length; i++) {
            float z = 2f - i;
            root.addOrReplaceChild("right_" + rows[i] + "_leg", box(16f, 2f, 2f), PartPose.offset(-4f, 15f, z));
            root.addOrReplaceChild("left_" + rows[i] + "_leg", box(16f, 2f, 2f), PartPose.offset(4f, 15f, z));
        }
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** Head with beak and wattle, body, legs and wings. */
    private static LayerDefinition chicken() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", box(4f, 6f, 3f), PartPose.offset(0f, 9f, -4f));
        root.addOrReplaceChild("beak", box(4f, 2f, 2f), PartPose.offset(0f, 11f, -6f));
        root.addOrReplaceChild("red_thing", box(2f, 2f, 2f), PartPose.offset(0f, 13f, -5f));
        root.addOrReplaceChild("body", box(6f, 6f, 8f), PartPose.offset(0f, 13f, 0f));
        root.addOrReplaceChild("right_leg", box(3f, 5f, 3f), PartPose.offset(-2f, 19f, 1f));
        root.addOrReplaceChild("left_leg", box(3f, 5f, 3f), PartPose.offset(1f, 19f, 1f));
        root.addOrReplaceChild("right_wing", box(1f, 4f, 6f), PartPose.offset(-4f, 13f, 0f));
        root.addOrReplaceChild("left_wing", box(1f, 4f, 6f), PartPose.offset(4f, 13f, 0f));
        return LayerDefinition.create(mesh, 64, 32);
    }
}
