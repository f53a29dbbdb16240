/*
 * Draws a pipe's per-side filter items and the items moving through it. Each filter is laid flat
 * just inside its face. Each travelling item is a camera-facing icon whose position comes from its
 * trip progress at the partial tick. Every draw is wrapped in its own push/pop, so no transform
 * leaks into the next item.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import ru.zaldeto.azeotrope.block.entity.ItemPipeBlockEntity;

/**
 * Draws the filter items on the pipe's sides and the items travelling through the pipe.
 */
public class ItemPipeRenderer implements BlockEntityRenderer<ItemPipeBlockEntity> {
    private static final float SCALE = 0.3F;

    private final Minecraft mc = Minecraft.getInstance();

    public ItemPipeRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public AABB getRenderBoundingBox(ItemPipeBlockEntity be) {
        // Grown half a block each way so icons at the faces stay inside the culling box.
        return new AABB(be.getBlockPos()).inflate(0.5);
    }

    @Override
    public void render(ItemPipeBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        for (Map.Entry<Direction, ItemStack> entry : be.filters().entrySet()) {
            Direction side = entry.getKey();
            pose.pushPose();
            // A step of 0.36 puts the icon just inside the face; for EAST, x is 0.5 + 0.36 = 0.86.
            pose.translate(0.5F + side.getStepX() * 0.36F,
                    0.5F + side.getStepY() * 0.36F,
                    0.5F + side.getStepZ() * 0.36F);
            pose.mulPose(side.getRotation());
            pose.mulPose(Axis.XP.rotationDegrees(90F));
            pose.scale(0.36F, 0.36F, 0.36F);
            // The face's ordinal is the model seed, so each face keeps a steady look between
            // frames.
            mc.getItemRenderer().renderStatic(entry.getValue(), ItemDisplayContext.FIXED, packedLight,
                    OverlayTexture.NO_OVERLAY, pose, buffers, be.getLevel(), side.ordinal());
            pose.popPose();
        }

        if (be.travels().isEmpty()) {
            return;
        }

        for (ItemPipeBlockEntity.Travel t : be.travels()) {
            float p = t.at(partialTick);
            // First half of the trip sits on the entry side, second half on the exit side;
            // with no exit side it stays on the entry side.
            Direction side = p < 0.5F || t.to == null ? t.from : t.to;
            // Distance from the centre: p = 0.2 gives 0.3 toward the entry side, p = 0.5 the
            // centre, and p = 0.8 gives 0.3 toward the exit side; with no exit side it goes back
            // out the entry side.
            float out = Math.abs(p - 0.5F);
            pose.pushPose();
            pose.translate(0.5F + side.getStepX() * out, 0.5F + side.getStepY() * out, 0.5F + side.getStepZ() * out);
            // Turns the icon to face the camera from any viewing angle.
            pose.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
            pose.scale(SCALE, SCALE, SCALE);
            mc.getItemRenderer().renderStatic(t.stack, ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY,
                    pose, buffers, be.getLevel(), t.id);
            pose.popPose();
        }
    }
}
