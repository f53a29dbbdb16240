/*
 * Draws the shard form of CrustWalker with a hand-built hierarchical model, its skin, and an eye
 * overlay. create() defines the tree of parts, and the Model constructor looks up the same names,
 * so the two must stay in step; the renderer bakes that tree from LAYER. On each frame, setupAnim
 * resets every part to its rest pose and samples CrustMobAnimation. It then adds the gait,
 * breathing, head look and an optional attack pose as offsets on top of the rest pose.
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

final class CrustShardRenderer extends MobRenderer<CrustWalker, CrustShardRenderer.Model> {
    static final ModelLayerLocation LAYER = new ModelLayerLocation(Azeotrope.id("crust_shard"), "main");
    private static final ResourceLocation SKIN = Azeotrope.id("textures/entity/mutant/crust_shard.png");
    /**
     * The eyes render type draws this texture at full brightness, so the eye glows whatever the
     * light level.
     */
    private static final RenderType EYE = RenderType.eyes(Azeotrope.id("textures/entity/mutant/crust_shard_eye.png"));

    CrustShardRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius.
        super(context, new Model(context.bakeLayer(LAYER)), 0.47f);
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

    static final class Model extends HierarchicalModel<CrustWalker> {
        private final ModelPart root;
        private final ModelPart body;
        private final ModelPart head;
        private final ModelPart jaw;
        private final ModelPart leftMandible;
        private final ModelPart rightMandible;
        /**
         * There are nine growths, growth0 to growth8, one for each addGrowth call; setupAnim uses
         * the array index to stagger their ripple.
         */
        private final ModelPart[] growths;
        private final ModelPart neck;
        private final ModelPart hips;
        private final ModelPart leftPlate;
        private final ModelPart rightPlate;
        private final ModelPart frontLeft;
        private final ModelPart frontRight;
        private final ModelPart hindLeft;
        private final ModelPart hindRight;

        /**
         * Each getChild chain follows the parent chain built in create(), so renaming or
         * reparenting a part there makes these lookups fail.
         */
        Model(ModelPart root) {
            this.root = root;
            body = root.getChild("body");
            neck = body.getChild("neck");
            head = neck.getChild("head");
            jaw = head.getChild("jaw");
            leftMandible = jaw.getChild("left_mandible");
            rightMandible = jaw.getChild("right_mandible");
            ModelPart colony = body.getChild("colony");
            growths = new ModelPart[9];
            for (int i = 0; i < growths.length; i++) {
                growths[i] = colony.getChild("growth" + i);
            }
            // hips is a child of root, not of body, so the body's bob and tilt do not carry the
            // hind legs along, and the two halves can move on their own.
            hips = root.getChild("hips");
            leftPlate = body.getChild("left_plate");
            rightPlate = body.getChild("right_plate");
            frontLeft = body.getChild("front_left");
            frontRight = body.getChild("front_right");
            hindLeft = hips.getChild("hind_left");
            hindRight = hips.getChild("hind_right");
        }

        /**
         * The texture sheet is 128 by 160, and each texOffs places its box's UV block inside that
         * sheet.
         */
        static LayerDefinition create() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.getRoot();
            // body and hips share the offset (0, 17, 4), so the front and rear halves pivot around
            // the same point.
            PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                            .texOffs(0, 0).addBox(-5.5f, -3.0f, -11.0f, 11.0f, 5.0f, 13.0f)
                            .texOffs(0, 77).addBox(-3.5f, 1.2f, -9.0f, 7.0f, 2.0f, 11.0f),
                    PartPose.offset(0.0f, 17.0f, 4.0f));
            body.addOrReplaceChild("left_plate", CubeListBuilder.create()
                            .texOffs(48, 0).addBox(-6.0f, -2.0f, -6.0f, 6.0f, 2.0f, 12.0f)
                            .texOffs(86, 0).addBox(-5.6f, -2.8f, -4.8f, 5.0f, 1.0f, 9.0f),
                    PartPose.offsetAndRotation(-0.65f, -2.4f, -5.0f, 0.09f, 0.19f, -0.12f));
            body.addOrReplaceChild("right_plate", CubeListBuilder.create()
                            .texOffs(0, 20).addBox(0.0f, -1.6f, -7.0f, 6.0f, 2.0f, 11.0f)
                            .texOffs(0, 59).addBox(0.7f, -2.2f, -6.0f, 4.0f, 1.0f, 6.0f),
                    PartPose.offsetAndRotation(1.1f, -2.4f, -4.0f, -0.12f, -0.19f, 0.15f));
            addColony(body);
            PartDefinition neck = body.addOrReplaceChild("neck", CubeListBuilder.create()
                            .texOffs(80, 61).addBox(-3.5f, -2.0f, -3.0f, 7.0f, 4.0f, 5.0f),
                    PartPose.offset(0.0f, 0.3f, -8.0f));
            PartDefinition head = neck.addOrReplaceChild("head", CubeListBuilder.create()
                            .texOffs(52, 20).addBox(-3.5f, -3.1f, -3.6f, 7.0f, 5.0f, 5.0f)
                            .texOffs(0, 107).addBox(-2.5f, -3.3f, -6.2f, 5.0f, 4.0f, 4.0f)
                            .texOffs(20, 107).addBox(-1.5f, -1.0f, -7.6f, 3.0f, 2.0f, 2.0f)
                            .texOffs(34, 107).addBox(-1.0f, -3.8f, -6.7f, 2.0f, 1.0f, 4.0f),
                    PartPose.offsetAndRotation(0.2f, -0.65f, -2.0f, -0.07f, 0.0f, 0.04f));
            head.addOrReplaceChild("left_cheek", CubeListBuilder.create()
                            .texOffs(48, 107).addBox(-1.6f, -2.0f, -4.4f, 3.0f, 3.0f, 6.0f)
                            .texOffs(68, 107).addBox(-1.4f, -2.5f, -2.8f, 2.0f, 1.0f, 5.0f),
                    PartPose.offsetAndRotation(-2.8f, -0.1f, -1.6f, 0.13f, -0.3f, -0.21f));
            head.addOrReplaceChild("right_cheek", CubeListBuilder.create()
                            .texOffs(84, 107).addBox(-1.1f, -1.8f, -3.8f, 3.0f, 3.0f, 5.0f)
                            .texOffs(103, 107).addBox(0.1f, -2.2f, -5.0f, 1.0f, 2.0f, 3.0f),
                    PartPose.offsetAndRotation(2.7f, -0.1f, -1.6f, -0.09f, 0.33f, 0.27f));
            head.addOrReplaceChild("crown", CubeListBuilder.create()
                            .texOffs(114, 107).addBox(-1.5f, -2.9f, -1.5f, 2.0f, 3.0f, 2.0f),
                    PartPose.offsetAndRotation(-1.65f, -2.6f, -1.35f, -0.24f, 0.22f, -0.36f));
            // The jaw hangs from the underside of the head, and the attack pose rotates it open
            // around this pivot.
            PartDefinition jaw = head.addOrReplaceChild("jaw", CubeListBuilder.create()
                    .texOffs(0, 121).addBox(-2.0f, 0.0f, -4.1f, 4.0f, 1.0f, 4.0f), PartPose.offset(0.0f, 1.15f, -1.4f));
            addMandible(jaw, "left_mandible", -1);
            addMandible(jaw, "right_mandible", 1);
            PartDefinition hips = root.addOrReplaceChild("hips", CubeListBuilder.create()
                            .texOffs(29, 58).addBox(-4.5f, -2.8f, -3.0f, 9.0f, 4.0f, 4.0f),
                    PartPose.offset(0.0f, 17.0f, 4.0f));
            hips.addOrReplaceChild("rear_shard", CubeListBuilder.create()
                            .texOffs(48, 92).addBox(-2.0f, -2.0f, -2.0f, 4.0f, 2.0f, 5.0f),
                    PartPose.offsetAndRotation(0.5f, -2.4f, 1.2f, -0.24f, 0.22f, 0.16f));
            addLeg(body, "front_left", -4.4f, 0.0f, -8.0f, 0.38f, 0.27f, true);
            addLeg(body, "front_right", 4.4f, 0.0f, -8.0f, 0.38f, -0.27f, true);
            addLeg(hips, "hind_left", -4.6f, 0.0f, 0.0f, -0.46f, 0.28f, false);
            addLeg(hips, "hind_right", 4.6f, 0.0f, 0.0f, -0.46f, -0.28f, false);
            return LayerDefinition.create(mesh, 128, 160);
        }

        /**
         * side is -1 for the left mandible and 1 for the right; multiplying the x offset, yaw and
         * roll by it mirrors one definition, so the left gets x -1.35 and yaw -0.19 and the right
         * gets +1.35 and +0.19.
         */
        private static void addMandible(PartDefinition jaw, String name, int side) {
            jaw.addOrReplaceChild(name, CubeListBuilder.create()
                            .texOffs(18, 121).addBox(-0.9f, -0.2f, -4.8f, 2.0f, 2.0f, 5.0f)
                            .texOffs(36, 121).addBox(-0.55f, -1.5f, -5.15f, 1.0f, 2.0f, 2.0f)
                            .texOffs(30, 92).addBox(-0.7f, -0.8f, -3.0f, 1.0f, 1.0f, 1.0f),
                    PartPose.offsetAndRotation(side * 1.35f, 0.0f, -0.6f, -0.05f, side * 0.19f, side * 0.17f));
        }

        private static void addColony(PartDefinition body) {
            // The colony has no cubes and a zero pose; it only groups the growths so they move
            // with the body.
            PartDefinition colony = body.addOrReplaceChild("colony", CubeListBuilder.create(), PartPose.ZERO);
            addGrowth(colony, 0, -3.1f, -5.1f, -2.0f, 3, -0.18f, -0.17f);
            addGrowth(colony, 1, 2.0f, -4.0f, 0.2f, 3, 0.17f, 0.16f);
            addGrowth(colony, 2, -4.5f, -3.8f, -6.2f, 2, -0.24f, -0.34f);
            addGrowth(colony, 3, 3.1f, -4.5f, -7.1f, 2, -0.24f, 0.28f);
            addGrowth(colony, 4, -0.5f, -3.4f, -8.5f, 2, -0.31f, -0.15f);
            addGrowth(colony, 5, 4.6f, -3.5f, -3.9f, 1, -0.12f, 0.39f);
            addGrowth(colony, 6, -5.35f, -3.9f, 0.4f, 1, 0.24f, -0.42f);
            addGrowth(colony, 7, 0.1f, -3.0f, -4.2f, 1, 0.2f, 0.16f);
            addGrowth(colony, 8, 0.0f, -3.5f, 1.55f, 2, 0.39f, 0.12f);
        }

        private static void addGrowth(PartDefinition colony, int index, float x, float y, float z,
                int height, float tilt, float spread) {
            // Each growth is a stalk one unit wide and height units tall, topped by two caps width
            // = height + 2 across, and the UV column moves 40 per unit of height. For height 3:
            // width 5, u 80, radius 2.5, so the lower cap spans x -2.5 to 2.5.
            int width = height + 2;
            int u = (height - 1) * 40;
            float radius = width / 2.0f;
            colony.addOrReplaceChild("growth" + index, CubeListBuilder.create()
                            .texOffs(u, 136).addBox(-0.5f, -height + 0.45f, -0.5f, 1.0f, height, 1.0f)
                            .texOffs(u + 6, 136).addBox(-radius, -height - 0.55f, -radius + 0.5f, width, 1.0f, width - 1)
                            .texOffs(u, 148).addBox(-radius + 0.5f, -height - 1.25f, -radius + 0.65f, width - 1, 1.0f, width - 1),
                    PartPose.offsetAndRotation(x, y, z, tilt, (index - 4) * 0.17f, spread));
        }

        /**
         * Builds a three-part chain of upper leg, shin and paw. The shin and paw roll by -0.62 and
         * -0.38 times spread, so the three roll angles add up to zero. Front shins bend at -0.54
         * and hind shins at 0.72. animateLeg and setupAnim find the lower parts by the names shin
         * and paw.
         */
        private static void addLeg(PartDefinition parent, String name, float x, float y, float z,
                float pitch, float spread, boolean front) {
            PartDefinition upper = parent.addOrReplaceChild(name, CubeListBuilder.create()
                            .texOffs(0, 36).addBox(-1.5f, -0.8f, -1.5f, 3.0f, 5.0f, 3.0f)
                            .texOffs(28, 36).addBox(-2.0f, -0.8f, -1.8f, 4.0f, 3.0f, 4.0f),
                    PartPose.offsetAndRotation(x, y, z, pitch, 0.0f, spread));
            PartDefinition shin = upper.addOrReplaceChild("shin", CubeListBuilder.create()
                            .texOffs(46, 36).addBox(-1.0f, -0.7f, -1.4f, 2.0f, 4.0f, 3.0f)
                            .texOffs(58, 36).addBox(-1.5f, -0.5f, -1.8f, 3.0f, 2.0f, 3.0f),
                    PartPose.offsetAndRotation(0.0f, 3.8f, 0.1f, front ? -0.54f : 0.72f, 0.0f, -spread * 0.62f));
            shin.addOrReplaceChild("paw", CubeListBuilder.create()
                            .texOffs(12, 36).addBox(-1.5f, -0.4f, -2.3f, 3.0f, 1.0f, 3.0f)
                            .texOffs(72, 36).addBox(-1.4f, -0.2f, -3.2f, 1.0f, 1.0f, 2.0f)
                            .texOffs(72, 36).addBox(0.4f, -0.2f, -3.1f, 1.0f, 1.0f, 2.0f),
                    PartPose.offsetAndRotation(0.0f, 3.1f, 0.05f, front ? 0.16f : -0.26f, 0.0f, -spread * 0.38f));
        }

        @Override
        public ModelPart root() {
            return root;
        }

        @Override
        public void setupAnim(CrustWalker entity, float limbSwing, float limbAmount, float age,
                float headYaw, float headPitch) {
            // Everything below adds with += or -=, so without this reset the offsets would pile up
            // from frame to frame.
            root.getAllParts().forEach(ModelPart::resetPose);
            CrustMobAnimation animation = CrustMobAnimation.sample(entity, limbSwing, limbAmount, age);
            // From here on, the sampled movement replaces the limb amount passed in; for a
            // showcase mob, this is its looping walk.
            limbAmount = animation.movement();
            float gait = animation.stride() * 1.22f;
            float stride = Mth.cos(gait) * limbAmount;
            // Breathing fades as movement grows: it is the full sine at limbAmount 0 and vanishes
            // at 1.
            float breath = Mth.sin(age * 0.12f) * (1.0f - limbAmount);

            // The front legs are π apart. The hind offsets are 0.84π and -0.16π, so each hind leg
            // runs 0.16π behind the front leg on the other side, giving a diagonal trot.
            animateLeg(frontLeft, gait, limbAmount, 0.79f, -0.94f);
            animateLeg(frontRight, gait + Mth.PI, limbAmount, 0.79f, -0.94f);
            animateLeg(hindLeft, gait + 2.6389377f, limbAmount, 0.91f, 0.88f);
            animateLeg(hindRight, gait - 0.50265485f, limbAmount, 0.91f, 0.88f);
            // The bob is 0.35 × limbAmount when sin(gait) is 0 and -0.26 × limbAmount when |sin|
            // is 1, plus a small breathing term.
            body.y += limbAmount * (0.35f - Math.abs(Mth.sin(gait)) * 0.61f) + breath * 0.19f;
            body.xRot += Mth.sin(gait * 2.0f) * limbAmount * 0.078f;
            body.zRot += stride * 0.085f;
            hips.y += Mth.sin(gait * 2.0f - 1.0f) * limbAmount * 0.28f;
            hips.yRot -= stride * 0.12f;
            leftPlate.zRot -= stride * 0.07f + breath * 0.022f;
            rightPlate.zRot += stride * 0.075f + breath * 0.025f;
            for (int i = 0; i < growths.length; i++) {
                // Each growth lags the one before it by 0.57 rad, so a wave runs along the colony,
                // and alternate growths roll in opposite directions.
                float ripple = Mth.sin(gait * 2.0f - i * 0.57f) * limbAmount;
                growths[i].xRot += ripple * 0.075f + breath * 0.025f;
                growths[i].zRot += stride * (i % 2 == 0 ? 0.046f : -0.046f);
            }

            // The neck takes back 68% of the body's pitch, which keeps the head steadier while
            // walking and attacking.
            neck.xRot -= body.xRot * 0.68f;
            // Look angles arrive in degrees; they are clamped to ±28 for yaw and -18 to 24 for
            // pitch, then turned into radians.
            head.yRot += Mth.clamp(headYaw, -28.0f, 28.0f) * Mth.DEG_TO_RAD;
            head.xRot += Mth.clamp(headPitch, -18.0f, 24.0f) * Mth.DEG_TO_RAD + breath * 0.035f;

            float time = animation.attackTime();
            // A negative time means no attack, so only the gait and look pose apply.
            if (time < 0.0f) {
                return;
            }
            // lift rises from 0 to 1 over the first impact - 1 ticks, bite rises in the one tick
            // before impact, and recovery falls from 1 to 0 between impact and attackDuration.
            // With impact 10 and duration 20: at time 4.5, lift is 0.5, bite 0 and recovery 1; at
            // time 15, lift and bite are 1 and recovery is 0.5.
            int impact = entity.impactTick();
            float lift = smooth(time / (impact - 1));
            float bite = smooth(time - impact + 1.0f);
            float recovery = 1.0f - smooth((time - impact) / (entity.attackDuration() - impact));
            // raised is the wind-up and snap is the bite; recovery scales both back to zero by the
            // end of the attack.
            float raised = lift * recovery;
            float snap = bite * recovery;

            body.xRot -= 0.48f * raised - 0.32f * snap;
            body.z -= 1.05f * snap;
            hips.y += 0.56f * raised;
            neck.z -= 1.45f * snap;
            neck.xRot -= 0.18f * raised;
            head.xRot += 0.34f * snap - 0.14f * raised;
            // The jaw opens during the wind-up and shuts as bite reaches 1 at impact.
            float jawOpen = lift * (1.0f - bite);
            jaw.xRot += 0.93f * jawOpen;
            leftMandible.yRot += 0.24f * jawOpen;
            rightMandible.yRot -= 0.25f * jawOpen;
            frontLeft.xRot += 0.64f * raised - 0.39f * snap;
            frontRight.xRot += 0.75f * raised - 0.42f * snap;
            // These lookups rely on the shin name that addLeg gives.
            frontLeft.getChild("shin").xRot -= 0.55f * raised;
            frontRight.getChild("shin").xRot -= 0.59f * raised;
            leftPlate.zRot -= 0.12f * raised;
            rightPlate.zRot += 0.13f * raised;
        }

        /**
         * sweep swings the upper leg with the cosine of the phase. lift uses only the positive
         * half of the sine, so the knee bends during just half of each cycle. The paw turns
         * against both so it stays nearer its rest angle.
         */
        private static void animateLeg(ModelPart upper, float phase, float amount, float stride,
                float kneeBend) {
            float sweep = Mth.cos(phase) * amount;
            float lift = Math.max(0.0f, Mth.sin(phase)) * amount;
            upper.xRot += sweep * stride;
            ModelPart shin = upper.getChild("shin");
            shin.xRot += lift * kneeBend;
            shin.getChild("paw").xRot -= sweep * 0.36f + lift * 0.26f;
        }

        /**
         * This is smoothstep: the value is clamped to 0 to 1 and becomes 3t² - 2t³, so 0.25 gives
         * 0.15625 and 0.5 gives 0.5, easing in and out at both ends.
         */
        private static float smooth(float value) {
            float t = Mth.clamp(value, 0.0f, 1.0f);
            return t * t * (3.0f - 2.0f * t);
        }
    }
}
