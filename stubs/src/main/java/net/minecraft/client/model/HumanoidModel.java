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

    /** Head follows the look; arms and legs swing against each other with the walk. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                          float headPitch) {
        head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        hat.copyFrom(head);
        float swing = Mth.cos(limbSwing * 0.6662f) * limbSwingAmount;
        rightArm.xRot = swing;
        leftArm.xRot = -swing;
        rightLeg.xRot = -swing * 1.4f;
        leftLeg.xRot = swing * 1.4f;
    }

    public void setAllVisible(boolean visible) {
        parts().forEach(part -> part.visible = visible);
    }

    @Override
    public void copyPropertiesTo(EntityModel<T> other) {
        super.copyPropertiesTo(other);
        if (other instanceof HumanoidModel<T> humanoid) {
            List<ModelPart> to = humanoid.parts();
            List<ModelPart> from = parts();
            for (int i = 0; i < from.size(); i++) {
                to.get(i).copyFrom(from.get(i));
            }
        }
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int colour) {
        for (ModelPart part : parts()) {
            part.render(pose, out, light, overlay, colour);
        }
    }

    public enum ArmPose {
        CROSSBOW_HOLD
    }
}
