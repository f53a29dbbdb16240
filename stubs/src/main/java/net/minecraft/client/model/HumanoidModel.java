// Stand-in for Minecraft's HumanoidModel: only the members that azeotrope calls.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Head, hat, body, two arms and two legs, looked up by name in the baked root. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    private List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    /**
     * Head follows the look; arms and legs swing against each other with the walk; then the arms take their poses:
     * a crossbow held aims both arms along the look, an item held lowers its arm a little.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        hat.copyFrom(head);
        // Minecraft's pose also covers idle arm sway, crouching, riding, swimming, the attack
        // swing and more; this stub keeps only the look, the walk swing and the two arm poses
        // below.
        float swing = Mth.cos(limbSwing * 0.6662f) * limbSwingAmount;
        rightArm.xRot = swing;
        leftArm.xRot = -swing;
        rightLeg.xRot = -swing * 1.4f;
        leftLeg.xRot = swing * 1.4f;
        if (rightArmPose == ArmPose.CROSSBOW_HOLD || leftArmPose == ArmPose.CROSSBOW_HOLD) {
            boolean right = rightArmPose == ArmPose.CROSSBOW_HOLD;
            ModelPart main = right ? rightArm : leftArm;
            ModelPart off = right ? leftArm : rightArm;
            main.yRot = (right ? -0.3f : 0.3f) + head.yRot;
            off.yRot = (right ? 0.6f : -0.6f) + head.yRot;
            main.xRot = -Mth.PI / 2f + head.xRot + 0.1f;
            off.xRot = -1.5f + head.xRot;
            return;
        }
        if (rightArmPose == ArmPose.ITEM) rightArm.xRot = rightArm.xRot * 0.5f - Mth.PI / 10f;
        if (leftArmPose == ArmPose.ITEM) leftArm.xRot = leftArm.xRot * 0.5f - Mth.PI / 10f;
    }

    public void setAllVisible(boolean visible) {
        parts().forEach(part -> part.visible = visible);
    }

    @Override
    public void copyPropertiesTo(EntityModel<T> other) {
        super.copyPropertiesTo(other);
        if (other instanceof HumanoidModel<T> humanoid) {
            humanoid.leftArmPose = leftArmPose;
            humanoid.rightArmPose = rightArmPose;
            List<ModelPart> to = humanoid.parts();
            List<ModelPart> from = parts();
            for (int i = 0; i < from.size(); i++) {
                to.get(i).copyFrom(from.get(i));
            }
        }
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int colour) {
        // All seven parts draw at full size; Minecraft's version scales and shifts the head and
        // body apart when the model is young.
        for (ModelPart part : parts()) {
            part.render(pose, out, light, overlay, colour);
        }
    }

    /**
     * Minecraft's ArmPose has more values, such as bow, spear throw and crossbow charge; only
     * these three exist here.
     */
    public enum ArmPose {
        EMPTY,
        ITEM,
        CROSSBOW_HOLD
    }
}
