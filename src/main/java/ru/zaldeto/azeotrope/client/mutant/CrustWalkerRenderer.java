/*
 * Draws the crust walker mob. The renderer bakes the Model from LAYER, paints it with one skin
 * texture and adds an eyes layer that draws a second texture at full brightness. Model.create
 * builds the part tree, and the constructor fetches the moving parts by the names used there.
 * setupAnim rebuilds the pose every frame from a reset state: first a walk and idle cycle, then,
 * while the attack clock is not negative, a wind-up, strike and recovery centred on the long arm.
 * CrustMobAnimation supplies stride, movement and the attack clock, and the entity supplies its
 * impact tick and attack duration.
 */
package ru.zaldeto.azeotrope.client.mutant;

import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.mutant.CrustWalker;

final class CrustWalkerRenderer extends MobRenderer<CrustWalker, CrustWalkerRenderer.Model> {
    /**
     * context.bakeLayer in the constructor looks the geometry up by this key.
     */
    static final ModelLayerLocation LAYER = new ModelLayerLocation(Azeotrope.id("crust_walker"), "main");
    private static final ResourceLocation SKIN = Azeotrope.id("textures/entity/mutant/crust_walker.png");
    /**
     * Built once as a static, so the eyes layer hands back the same render type every frame;
     * RenderType.eyes draws without world lighting, so the eye stays lit in the dark.
     */
    private static final RenderType EYE = RenderType.eyes(Azeotrope.id(
        "textures/entity/mutant/crust_walker_eye.png"));

    CrustWalkerRenderer(EntityRendererProvider.Context context) {
        // 0.42F is the shadow radius.
        super(context, new Model(context.bakeLayer(LAYER)), 0.42F);
        addLayer(new EyesLayer<>(this) {
            @Override
            public RenderType renderType() {
                return EYE;
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(CrustWalker entity) {
        return SKIN;
    }

    /**
     * Keeps direct references to the parts setupAnim moves, so no per-frame name lookups are
     * needed except for the two shins.
     */
    static final class Model extends HierarchicalModel<CrustWalker> {
        private final ModelPart root;
        private final ModelPart chest;
        private final ModelPart head;
        private final ModelPart longArm;
        private final ModelPart forearm;
        private final ModelPart fist;
        private final ModelPart jaw;
        private final ModelPart spine;
        private final ModelPart shortArm;
        private final ModelPart shortForearm;
        private final ModelPart rightLeg;
        private final ModelPart leftLeg;

        /**
         * Each lookup walks the tree built in create, so these names must match it. Both arms have
         * a child called forearm, told apart only by the parent read from. Parts not fetched here,
         * such as the pelvis, plates and shards, are never moved directly and just follow their
         * parent.
         */
        Model(ModelPart root) {
            this.root = root;
            this.chest = root.getChild("chest");
            this.head = chest.getChild("head");
            this.jaw = head.getChild("jaw");
            this.spine = chest.getChild("back_plate");
            this.longArm = chest.getChild("long_arm");
            this.forearm = longArm.getChild("forearm");
            this.fist = forearm.getChild("fist");
            this.shortArm = chest.getChild("short_arm");
            this.shortForearm = shortArm.getChild("forearm");
            this.rightLeg = root.getChild("right_leg");
            this.leftLeg = root.getChild("left_leg");
        }

        /**
         * The chest pivots at hip height (y 12), its box reaches up to y -11, and it is pitched
         * forward 0.32 radians. Everything hung on the chest inherits that hunch, while the pelvis
         * and legs hang off the root and stay upright. The texture is 128 by 144.
         */
        static LayerDefinition create() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            PartDefinition chest = root.addOrReplaceChild("chest", CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-5.0F, -11.0F, -3.0F, 10.0F, 12.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, 0.32F, 0.0F, -0.075F));
            root.addOrReplaceChild("pelvis", CubeListBuilder.create()
                    .texOffs(32, 0).addBox(-3.5F, -2.0F, -2.5F, 7.0F, 5.0F, 5.0F),
                PartPose.offset(0.0F, 11.0F, 0.0F));
            chest.addOrReplaceChild("ribs", CubeListBuilder.create()
                    .texOffs(0, 81).addBox(-4.1F, -2.4F, -1.3F, 7.0F, 2.0F, 3.0F)
                    .texOffs(22, 81).addBox(-3.6F, 0.2F, -1.5F, 6.0F, 1.0F, 3.0F)
                    .texOffs(41, 81).addBox(-2.7F, 2.0F, -1.2F, 5.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(0.2F, -5.7F, -2.7F, 0.09F, 0.14F, -0.17F));
            PartDefinition head = chest.addOrReplaceChild("head", CubeListBuilder.create()
                    .texOffs(0, 20).addBox(-3.5F, -6.0F, -4.0F, 7.0F, 7.0F, 7.0F),
                PartPose.offsetAndRotation(0.75F, -9.0F, -2.4F, -0.16F, 0.0F, 0.12F));
            head.addOrReplaceChild("brow", CubeListBuilder.create()
                    .texOffs(28, 20).addBox(-2.5F, -1.0F, -3.2F, 5.0F, 2.0F, 6.0F),
                PartPose.offsetAndRotation(-0.9F, -5.35F, -0.9F, 0.0F, 0.0F, -0.18F));
            head.addOrReplaceChild("cheek", CubeListBuilder.create()
                    .texOffs(58, 81).addBox(-1.0F, -2.0F, -3.4F, 2.0F, 4.0F, 4.0F)
                    .texOffs(73, 81).addBox(-0.7F, -1.4F, -4.0F, 1.0F, 2.0F, 3.0F),
                PartPose.offsetAndRotation(-2.7F, -1.9F, -1.4F, 0.17F, -0.3F, -0.24F));
            head.addOrReplaceChild("crown", CubeListBuilder.create()
                    .texOffs(84, 81).addBox(-2.0F, -2.0F, -1.0F, 3.0F, 3.0F, 3.0F)
                    .texOffs(98, 81).addBox(-1.3F, -3.2F, -0.4F, 2.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(1.2F, -5.5F, 0.4F, -0.23F, 0.26F, 0.32F));
            head.addOrReplaceChild("jaw", CubeListBuilder.create()
                    .texOffs(0, 94).addBox(-2.7F, -0.15F, -2.4F, 5.0F, 2.0F, 3.0F)
                    .texOffs(18, 94).addBox(-1.5F, -1.0F, -2.6F, 1.0F, 1.0F, 1.0F)
                    .texOffs(18, 94).addBox(1.1F, -0.9F, -2.7F, 1.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(0.3F, -0.2F, -3.0F, 0.04F, -0.05F, 0.1F));
            chest.addOrReplaceChild("back_plate", CubeListBuilder.create()
                    .texOffs(52, 17).addBox(-2.5F, -2.0F, -4.0F, 5.0F, 4.0F, 8.0F)
                    .texOffs(26, 94).addBox(-2.0F, -2.8F, -2.0F, 4.0F, 2.0F, 5.0F)
                    .texOffs(42, 94).addBox(-0.9F, -3.6F, -1.7F, 2.0F, 1.0F, 4.0F),
                PartPose.offsetAndRotation(-1.5F, -9.4F, 2.1F, -0.22F, 0.27F, -0.18F));
            chest.addOrReplaceChild("back_shards", CubeListBuilder.create()
                    .texOffs(56, 94).addBox(-1.5F, -2.0F, -1.0F, 3.0F, 5.0F, 3.0F)
                    .texOffs(70, 94).addBox(-1.0F, 3.0F, -1.8F, 2.0F, 3.0F, 3.0F)
                    .texOffs(82, 94).addBox(0.0F, 6.0F, -1.9F, 2.0F, 3.0F, 2.0F),
                PartPose.offsetAndRotation(2.1F, -8.5F, 3.0F, 0.27F, -0.19F, -0.25F));
            // Upper arm, forearm and fist each pivot near the end of the box above (8 and 8.8
            // units down), so bending one joint carries everything below it.
            PartDefinition longArm = chest.addOrReplaceChild("long_arm", CubeListBuilder.create()
                    .texOffs(0, 36).addBox(-2.5F, -0.5F, -2.5F, 5.0F, 9.0F, 5.0F),
                PartPose.offsetAndRotation(-5.6F, -8.0F, 0.3F, -0.18F, 0.0F, 0.15F));
            longArm.addOrReplaceChild("shoulder_plate", CubeListBuilder.create()
                    .texOffs(64, 0).addBox(-3.0F, -2.0F, -3.5F, 6.0F, 4.0F, 7.0F)
                    .texOffs(94, 94).addBox(-2.7F, -3.3F, -2.4F, 5.0F, 2.0F, 5.0F)
                    .texOffs(0, 108).addBox(-3.7F, -2.0F, -2.7F, 3.0F, 5.0F, 4.0F),
                PartPose.offsetAndRotation(-0.6F, 0.4F, 0.0F, 0.06F, 0.2F, 0.15F));
            PartDefinition forearm = longArm.addOrReplaceChild("forearm", CubeListBuilder.create()
                    .texOffs(22, 36).addBox(-2.5F, -0.8F, -2.5F, 5.0F, 10.0F, 5.0F),
                PartPose.offsetAndRotation(-0.25F, 8.0F, -0.05F, -0.16F, 0.0F, -0.06F));
            forearm.addOrReplaceChild("arm_plate", CubeListBuilder.create()
                    .texOffs(83, 36).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 5.0F, 4.0F)
                    .texOffs(16, 108).addBox(-2.6F, -1.1F, -2.5F, 3.0F, 4.0F, 4.0F)
                    .texOffs(32, 108).addBox(-2.1F, 3.2F, -2.4F, 4.0F, 3.0F, 3.0F),
                PartPose.offsetAndRotation(-1.3F, 3.1F, -1.4F, 0.12F, 0.24F, 0.14F));
            forearm.addOrReplaceChild("fist", CubeListBuilder.create()
                    .texOffs(44, 36).addBox(-2.5F, -0.5F, -2.9F, 5.0F, 4.0F, 4.0F)
                    .texOffs(48, 108).addBox(-2.8F, 1.8F, -3.4F, 2.0F, 3.0F, 3.0F)
                    .texOffs(62, 108).addBox(-0.45F, 1.7F, -3.7F, 2.0F, 3.0F, 3.0F)
                    .texOffs(78, 108).addBox(1.1F, 0.1F, -2.9F, 2.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 8.8F, 0.0F, 0.06F, 0.0F, -0.07F));
            PartDefinition shortArm = chest.addOrReplaceChild("short_arm", CubeListBuilder.create()
                    .texOffs(0, 122).addBox(-1.5F, -0.8F, -2.0F, 4.0F, 7.0F, 4.0F),
                PartPose.offsetAndRotation(5.1F, -7.7F, -0.1F, -0.28F, 0.0F, -0.13F));
            shortArm.addOrReplaceChild("forearm", CubeListBuilder.create()
                    .texOffs(20, 122).addBox(-1.4F, -0.6F, -1.6F, 3.0F, 7.0F, 3.0F)
                    .texOffs(34, 122).addBox(-1.3F, 5.2F, -2.1F, 3.0F, 2.0F, 3.0F),
                PartPose.offsetAndRotation(0.25F, 5.4F, 0.0F, -0.18F, 0.11F, 0.08F));
            // The legs use different u columns and the left one sits 0.4 further along z, so they
            // are not mirror images.
            addLeg(root, "right_leg", -2.05F, 0.0F, 0, 48, 37);
            addLeg(root, "left_leg", 2.05F, 0.4F, 17, 64, 52);
            return LayerDefinition.create(mesh, 128, 144);
        }

        /**
         * The foot is a second box on the shin rather than its own part, so it bends with the
         * knee. Thigh and foot share texture row v 55 and the shin uses row 122, so only the u
         * columns are passed in.
         */
        private static void addLeg(PartDefinition root, String name, float x, float z, int thighU, int shinU, int footU) {
            PartDefinition thigh = root.addOrReplaceChild(name, CubeListBuilder.create()
                    .texOffs(thighU, 55).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 7.0F, 4.0F),
                PartPose.offset(x, 12.0F, z));
            thigh.addOrReplaceChild("shin", CubeListBuilder.create()
                    .texOffs(shinU, 122).addBox(-1.8F, -0.65F, -1.65F, 4.0F, 6.0F, 4.0F)
                    .texOffs(footU, 55).addBox(-2.0F, 2.3F, -3.5F, 4.0F, 3.0F, 3.0F),
                PartPose.offset(0.0F, 6.65F, 0.0F));
        }

        @Override
        public ModelPart root() {
            return root;
        }

        @Override
        public void setupAnim(CrustWalker entity, float limbSwing, float limbAmount, float age,
                float headYaw, float headPitch) {
            // Every adjustment below adds to the current angle, so the pose must return to
            // create's defaults first; otherwise the offsets would pile up frame after frame.
            root.getAllParts().forEach(ModelPart::resetPose);
            CrustMobAnimation animation = CrustMobAnimation.sample(entity, limbSwing, limbAmount, age);
            // A full step cycle takes about 9.4 units of stride (2π / 0.6662).
            float gait = animation.stride() * 0.6662F;
            float motion = animation.movement();
            // Every walk term scales with motion and stops at zero, leaving only the sway-driven
            // idle motion.
            float step = Mth.cos(gait) * motion;
            // sway depends only on age, so the idle breathing runs while standing, with a period
            // of about 70 ticks (2π / 0.09).
            float sway = Mth.sin(age * 0.09F);
            // The opposite signs swing one leg forward while the other goes back; the unequal
            // factors make the gait slightly uneven.
            rightLeg.xRot += step * 0.86F;
            leftLeg.xRot -= step * 0.94F;
            // Each knee bends only in its own half of the cycle: the right uses the positive half
            // of sin(gait), the left the negative half, and the clamp zeroes the other half.
            rightLeg.getChild("shin").xRot += Math.max(0.0F, Mth.sin(gait)) * motion * 0.56F;
            leftLeg.getChild("shin").xRot += Math.max(0.0F, -Mth.sin(gait)) * motion * 0.64F;
            chest.y += Mth.sin(gait * 2.0F) * motion * 0.27F;
            chest.yRot += step * 0.17F;
            chest.zRot += step * 0.08F + sway * 0.025F;
            longArm.xRot -= step * 0.42F;
            shortArm.xRot += step * 0.61F;
            shortForearm.xRot -= step * 0.21F;
            fist.xRot += step * 0.13F;
            spine.zRot -= step * 0.065F + sway * 0.022F;
            // (1 + sway) lies between 0 and 2, so the jaw hangs open by 0 to 0.084 radians and
            // never goes below its rest angle.
            jaw.xRot += (1.0F + sway) * 0.042F;
            // Head angles arrive in degrees and are clamped before conversion to radians.
            head.yRot += Mth.clamp(headYaw, -45.0F, 45.0F) * Mth.DEG_TO_RAD;
            head.xRot += Mth.clamp(headPitch, -25.0F, 30.0F) * Mth.DEG_TO_RAD + sway * 0.025F;

            float time = animation.attackTime();
            // A negative attack time means no attack is running, so the walk pose stands as is.
            if (time < 0.0F) {
                return;
            }
            // Times are in ticks. coil rises over the first impact - 4 ticks; snap ramps up over
            // the 4 ticks ending at impact and fades coil out; follow peaks at impact and decays
            // to 0 by attackDuration. With impact 10 and duration 20: at time 3, coil is 0.5 and
            // follow 0; at time 8, snap is 0.5, so coil and follow are both 0.5; at time 15, coil
            // is 0 and follow 0.5.
            int impact = entity.impactTick();
            int swing = 4;
            float snap = ease((time - impact + swing) / swing);
            float coil = ease(time / (impact - swing)) * (1.0F - snap);
            float follow = snap * (1.0F - ease((time - impact) / (entity.attackDuration() - impact)));
            // coil is at most 1 - snap and follow at most snap, so their weights never sum past 1
            // and the pose passes from wind-up to strike without stacking both.
            chest.yRot += 0.62F * coil - 0.55F * follow;
            chest.xRot += 0.30F * follow - 0.27F * coil;
            chest.zRot += 0.16F * coil - 0.13F * follow;
            longArm.xRot -= 0.70F * coil + 1.80F * follow;
            longArm.zRot += 0.85F * coil - 0.13F * follow;
            forearm.xRot -= 1.05F * coil + 0.18F * follow;
            fist.yRot += 0.25F * follow - 0.16F * coil;
            fist.xRot -= 0.25F * follow;
            shortArm.xRot += 0.50F * follow;
            shortForearm.xRot -= 0.32F * coil;
            jaw.xRot += 0.29F * coil + 0.36F * follow;
            head.yRot -= 0.32F * coil - 0.35F * follow;
        }

        /**
         * Smoothstep, 3t² - 2t³ on the clamped value, flat at both ends, so 0.25 maps to about
         * 0.156. The clamp holds each attack weight at 0 before its window and at 1 after it.
         */
        private static float ease(float value) {
            float t = Mth.clamp(value, 0.0F, 1.0F);
            return t * t * (3.0F - 2.0F * t);
        }
    }
}
