// Stand-in for Minecraft's LivingEntityRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Poses the model for a living entity and draws it, then its layers. The model's animation and the layers
 * run for real; the vertices go to the consumers, which draw nothing. RenderLivingEvent.Pre comes first (a
 * cancelled one skips the entity) and RenderLivingEvent.Post last.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light) {
        if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTick, pose, buffers, light)).isCanceled()) {
            return;
        }
        pose.pushPose();
        model.young = entity.isBaby();
        float bodyYaw = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headYaw = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot) - bodyYaw;
        float pitch = entity.getViewXRot(partialTick);
        float age = entity.tickCount + partialTick;
        // Scale stays 1.0 here; Minecraft scales the pose by the entity's own scale.
        setupRotations(entity, pose, age, bodyYaw, partialTick, 1.0f);
        // Models are built upside down in pixels: flip them and lift them onto the ground.
        pose.scale(-1.0f, -1.0f, 1.0f);
        pose.translate(0.0f, -1.501f, 0.0f);
        // Fixed at zero here, so mobs never walk-animate; Minecraft reads the entity's walk
        // animation.
        float limbSwing = 0.0f;
        float limbAmount = 0.0f;
        model.prepareMobModel(entity, limbSwing, limbAmount, partialTick);
        model.setupAnim(entity, limbSwing, limbAmount, age, headYaw, pitch);
        if (!entity.isInvisible()) {
            model.renderToBuffer(pose, buffers.getBuffer(model.renderType(getTextureLocation(entity))), light,
                    getOverlayCoords(entity, 0.0f));
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, light, entity, limbSwing, limbAmount, partialTick, age, headYaw, pitch);
        }
        pose.popPose();
        super.render(entity, yaw, partialTick, pose, buffers, light);
        NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTick, pose, buffers, light));
    }

    /** Turns the pose to the body's yaw (and tips a dying entity over). */
    protected void setupRotations(T entity, PoseStack pose, float bob, float bodyYaw, float partialTick,
                                  float scale) {
        pose.mulPose(Axis.YP.rotationDegrees(180.0f - bodyYaw));
        if (entity.deathTime > 0) {
            float fall = Math.min(1.0f, (entity.deathTime + partialTick - 1.0f) / 20.0f * 1.6f);
            pose.mulPose(Axis.ZP.rotationDegrees((float) Math.sqrt(Math.max(0.0f, fall)) * 90.0f));
        }
    }

    /** Overlay coordinates: red while hurt or dying, and the white flash amount. */
    public static int getOverlayCoords(LivingEntity entity, float whiteFlash) {
        return OverlayTexture.pack((int) (whiteFlash * 15.0f), entity.hurtTime > 0 || entity.deathTime > 0 ? 3 : 10);
    }
}
