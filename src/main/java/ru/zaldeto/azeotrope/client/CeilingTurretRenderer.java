/*
 * Draws the ceiling turret entity from a baked model with a fixed mount plate, a body that yaws
 * and a gun that pitches inside the body. render first pulls the whole pose toward the mounting
 * surface in proportion to how much of the deploy animation remains. For any exit direction other
 * than down, it then rotates about the entity's pivot so the model faces away from a wall or floor
 * mount. After that, normal mob rendering runs with the body rotation suppressed. setupAnim reads
 * yaw and pitch from the entity using a recovered partial tick, and an eyes layer draws the glow
 * texture on top.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.client.armor.AzModelLayers;
import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;

/**
 * Renders the ceiling turret: it slides out of its mount as it deploys, is turned
 * to face away from its mounting surface, and the barrel follows the target.
 */
public class CeilingTurretRenderer extends MobRenderer<CeilingTurretEntity, CeilingTurretRenderer.Model> {
    public static final ResourceLocation TEXTURE = Azeotrope.id("textures/entity/ceiling_turret.png");
    public static final ResourceLocation EYES = Azeotrope.id("textures/entity/ceiling_turret_eyes.png");

    public CeilingTurretRenderer(EntityRendererProvider.Context context) {
        // Shadow radius 0, so no ground shadow is cast.
        super(context, new Model(context.bakeLayer(AzModelLayers.CEILING_TURRET)), 0f);
        // EyesLayer draws the glow texture full-bright over the model.
        addLayer(new EyesLayer<CeilingTurretEntity, Model>(this) {
            @Override
            public RenderType renderType() {
                return RenderType.eyes(EYES);
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(CeilingTurretEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(CeilingTurretEntity entity, float yaw, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        pose.pushPose();
        // Retract into the mounting: pull the origin toward the wall by the part
        // not yet deployed.
        Direction facing = entity.exitDirection();
        // hidden scales linearly with how far deploy is below 1: deploy 0 gives 0.55 blocks,
        // deploy 0.5 gives 0.275, and deploy 1 gives 0.
        float hidden = (1f - entity.deploy(partial)) * 0.55f;
        // Stepping against the exit direction moves the model back into the mount; for a ceiling
        // (exit DOWN, step y of -1) this becomes +hidden on y, raising it.
        pose.translate(-facing.getStepX() * hidden, -facing.getStepY() * hidden,
                -facing.getStepZ() * hidden);
        // The order matters: move up to the pivot, rotate there, then shift back by the eye height
        // along the rotated axis, so the turn happens about the pivot rather than the feet.
        if (facing != Direction.DOWN) {
            // Not on a ceiling: rotate about the pivot to face away from the mount.
            pose.translate(0f, entity.pivotHeight(), 0f);
            pose.mulPose(entity.mountRotation());
            pose.translate(0f, -entity.getEyeHeight(), 0f);
        }
        // super.render runs inside the pushed pose, so retraction and mount rotation apply to the
        // model and the eyes layer; popPose undoes both afterwards.
        super.render(entity, yaw, partial, pose, buffers, light);
        pose.popPose();
    }

    /**
     * Left empty so that none of LivingEntityRenderer's yaw, death or sleeping rotations apply;
     * turning comes only from body.yRot and gun.xRot.
     */
    @Override
    protected void setupRotations(CeilingTurretEntity entity, PoseStack pose, float bob,
                                  float bodyYaw, float partial, float scale) {
        // No body rotation: orientation comes from render and the model parts.
    }

    @Override
    protected boolean shouldShowName(CeilingTurretEntity entity) {
        return false;
    }

    public static class Model extends EntityModel<CeilingTurretEntity> {
        /** Mount offset, in sixteenths. */
        private static final float TOP = 12.8f;
        private final ModelPart root;
        private final ModelPart body;
        private final ModelPart gun;

        public Model(ModelPart root) {
            this.root = root;
            // Child names must match those declared in create(); getChild throws on a missing
            // name.
            this.body = root.getChild("body");
            this.gun = body.getChild("gun");
        }

        /**
         * Units are sixteenths of a block, with model y pointing down, so larger offsets sit
         * lower: the mount is at 12.8 and the body at 13.8 just under it. The gun is 6.5 below the
         * body's origin, which is where its pitch pivot lies.
         */
        public static LayerDefinition create() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition parts = mesh.getRoot();
            // Mount: flat 12×1×12 plate.
            parts.addOrReplaceChild("mount", CubeListBuilder.create()
                            .texOffs(0, 0).addBox(-6f, 0f, -6f, 12f, 1f, 12f),
                    PartPose.offset(0f, TOP, 0f));
            // Body: pivot socket plus the housing.
            PartDefinition body = parts.addOrReplaceChild("body", CubeListBuilder.create()
                            .texOffs(48, 0).addBox(-1.5f, 0f, -1.5f, 3f, 2f, 3f)
                            .texOffs(0, 13).addBox(-4f, 2f, -4f, 8f, 3f, 8f),
                    PartPose.offset(0f, 13.8f, 0f));
            // Gun: pitch-rotated cradle with the neck and paired barrels.
            body.addOrReplaceChild("gun", CubeListBuilder.create()
                            .texOffs(32, 13).addBox(-2.5f, -1.5f, -2.5f, 5f, 3f, 5f)
                            .texOffs(0, 25).addBox(-2f, -0.5f, -8.5f, 1f, 1f, 6f)
                            .texOffs(0, 25).addBox(1f, -0.5f, -8.5f, 1f, 1f, 6f)
                            .texOffs(14, 25).addBox(-1f, -1.3f, -3f, 2f, 1f, 1f),
                    PartPose.offset(0f, 6.5f, 0f));
            // The 64×32 texture size fits every texOffs region above.
            return LayerDefinition.create(mesh, 64, 32);
        }

        /**
         * The age argument is tickCount plus the partial tick, so age 120.4 on tick 120 yields
         * partial 0.4; the clamp keeps odd values within 0..1.
         */
        @Override
        public void setupAnim(CeilingTurretEntity entity, float limbSwing, float limbSwingAmount,
                              float age, float headYaw, float headPitch) {
            // Partial tick recovered from the age argument.
            float partial = Mth.clamp(age - entity.tickCount, 0f, 1f);
            // Angles arrive in degrees. Because the gun is the body's child, body.yRot turns the
            // whole housing and gun together, while gun.xRot tilts only the cradle and barrels.
            body.yRot = entity.yaw(partial) * Mth.DEG_TO_RAD;
            gun.xRot = entity.pitch(partial) * Mth.DEG_TO_RAD;
        }

        @Override
        public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                                   int colour) {
            // Rendering from the root draws the mount, body and gun together.
            root.render(pose, buffer, light, overlay, colour);
        }
    }
}
