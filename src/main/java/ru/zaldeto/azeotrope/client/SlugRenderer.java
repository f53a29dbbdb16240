/*
 * Draws the manganese slug as a mob with one fixed texture and a model baked from a layer.
 * create() builds the parts: a body and a tail on the root, and a mantle that carries three shell
 * plates as its children, so the plates follow every mantle move. Each frame setupAnim moves the
 * mantle and tail from the walk cycle and the entity's age, and renderToBuffer then draws the
 * whole tree from the root. MANTLE_Y is both the mantle's rest offset in create() and the base of
 * its animated height, so the two stay in step.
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
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.client.armor.AzModelLayers;
import ru.zaldeto.azeotrope.entity.ManganeseSlugEntity;

/** The slug model: soft mantle, hard shell plates, tiny foot-tail. */
public class SlugRenderer extends MobRenderer<ManganeseSlugEntity, SlugRenderer.Model> {
    public static final ResourceLocation TEXTURE = Azeotrope.id("textures/entity/manganese_slug.png");

    public SlugRenderer(EntityRendererProvider.Context ctx) {
        // The 0.5f is the shadow radius passed to MobRenderer.
        super(ctx, new Model(ctx.bakeLayer(AzModelLayers.MANGANESE_SLUG)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(ManganeseSlugEntity entity) {
        return TEXTURE;
    }

    public static class Model extends EntityModel<ManganeseSlugEntity> {
        private static final float MANTLE_Y = 20f;
        private final ModelPart root;
        private final ModelPart mantle;
        private final ModelPart tail;

        /**
         * getChild looks parts up by name, so "mantle" and "tail" must match the names used in
         * create().
         */
        public Model(ModelPart root) {
            this.root = root;
            this.mantle = root.getChild("mantle");
            this.tail = root.getChild("tail");
        }

        public static LayerDefinition create() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition parts = mesh.getRoot();
            parts.addOrReplaceChild("body", CubeListBuilder.create()
                            .texOffs(0, 0).addBox(-6f, -4f, -5f, 12f, 4f, 10f)
                            .texOffs(0, 14).addBox(-5f, -3.25f, -7f, 10f, 3f, 4f),
                    PartPose.offset(0f, 24f, 0f));
            parts.addOrReplaceChild("tail", CubeListBuilder.create()
                            .texOffs(28, 14).addBox(-4f, -1.3f, -1f, 8f, 2f, 5f),
                    PartPose.offset(0f, 23f, 3f));
            PartDefinition mantle = parts.addOrReplaceChild("mantle", CubeListBuilder.create()
                            .texOffs(0, 21).addBox(-5f, -4f, -3.5f, 10f, 5f, 8f),
                    PartPose.offset(0f, MANTLE_Y, 0f));
            mantle.addOrReplaceChild("plate_left", CubeListBuilder.create()
                            .texOffs(36, 21).addBox(-2f, -2f, -2f, 4f, 3f, 4f),
                    PartPose.offsetAndRotation(-2.25f, -4f, -1.15f, 0.04f, -0.25f, 0.08f));
            mantle.addOrReplaceChild("plate_right", CubeListBuilder.create()
                            .texOffs(36, 28).addBox(-2.5f, -2.5f, -2f, 5f, 3f, 4f),
                    PartPose.offsetAndRotation(2.0f, -4f, 1.4f, -0.10f, 0.22f, -0.10f));
            mantle.addOrReplaceChild("plate_back", CubeListBuilder.create()
                            .texOffs(0, 34).addBox(-1.5f, -1.2f, -1.5f, 3f, 2f, 3f),
                    PartPose.offsetAndRotation(-2.3f, -4f, 2.85f, 0.12f, 0.31f, 0f));
            // The sheet is 64 by 40 texels; every texOffs above plus its box's unwrapped size has
            // to fit inside it.
            return LayerDefinition.create(mesh, 64, 40);
        }

        @Override
        public void setupAnim(ManganeseSlugEntity entity, float limbSwing, float limbSwingAmount,
                              float ageInTicks, float netHeadYaw, float headPitch) {
            // When standing still limbSwingAmount is near 0, so crawl vanishes and only the slow
            // breath term, one cycle every 2π/0.12 ≈ 52 ticks, still moves the mantle.
            float crawl = Mth.sin(limbSwing) * limbSwingAmount;
            float breath = Mth.sin(ageInTicks * 0.12f);
            // Fields are set absolutely from the rest pose each frame rather than added to, so the
            // motion never drifts.
            mantle.y = MANTLE_Y + breath * 0.22f + crawl * 0.18f;
            mantle.xRot = crawl * 0.07f;
            mantle.zRot = breath * 0.035f;
            // Cosine puts the tail's stretch a quarter cycle out of phase with the mantle's crawl,
            // around the same 3 that create() gives as its rest offset.
            tail.z = 3f + Mth.cos(limbSwing) * limbSwingAmount * 0.45f;
            tail.yRot = -crawl * 0.10f;
        }

        @Override
        public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int colour) {
            root.render(pose, buffer, light, overlay, colour);
        }
    }
}
