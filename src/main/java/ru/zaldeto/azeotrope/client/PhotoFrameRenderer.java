/*
 * Draws a photo on a photo frame block. It looks up the image and its texture for the frame id and
 * tone, scales the image to fit a square window, and turns it to face out of the block. It then
 * pushes the image to a depth that depends on whether the frame is filled. Wall frames turn by
 * facing alone; floor and ceiling frames turn by spin and then tip over by 90 degrees.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import ru.zaldeto.azeotrope.block.PhotoFrameBlock;
import ru.zaldeto.azeotrope.block.entity.PhotoFrameBlockEntity;
import ru.zaldeto.azeotrope.photo.PhotoImage;

public class PhotoFrameRenderer implements BlockEntityRenderer<PhotoFrameBlockEntity> {

    private static final float WINDOW = 0.92F;

    private static final float LIFT = 0.005f;

    private static final double FLUSH = 0.002;

    public PhotoFrameRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PhotoFrameBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        String id = be.frame();
        if (id.isEmpty()) {
            return;
        }
        PhotoImage photo = PhotoLibrary.get(id);
        ResourceLocation texture = PhotoTextures.get(id, be.tone());
        // If either lookup returns null, nothing is drawn this frame.
        if (photo == null || texture == null) {
            return;
        }

        int w = photo.width();
        int h = photo.height();
        // Fits the longer side to 0.92 blocks and keeps the aspect ratio: a 400 by 300 image gets
        // halfW 0.46 and halfH 0.345.
        float scale = Math.min(WINDOW / w, WINDOW / h);
        float halfW = w * scale / 2;
        float halfH = h * scale / 2;

        Direction facing = be.getBlockState().getValue(PhotoFrameBlock.FACING);
        pose.pushPose();

        pose.translate(0.5, 0.5, 0.5);

        if (facing.getAxis().isHorizontal()) {
            pose.mulPose(Axis.YP.rotationDegrees(-facing.toYRot()));
        } else {
            Direction spin = be.getBlockState().getValue(PhotoFrameBlock.SPIN);
            pose.mulPose(Axis.YP.rotationDegrees(-spin.toYRot()));
            pose.mulPose(Axis.XP.rotationDegrees((facing == Direction.UP) ? -90.0F : 90.0F));
        }
        boolean filled = be.getBlockState().getValue(PhotoFrameBlock.FILLED);

        // Filled frames sit 0.498 back from the centre, near the block face; others sit 0.37 back.
        double depth = filled ? (0.5 - FLUSH) : (0.375 - LIFT);
        pose.translate(0, 0, -depth);

        // y is passed from halfH to -halfH, so the top edge comes first.
        PhotoTextures.draw(pose.last().pose(), buffers, texture, -halfW, halfH, halfW, -halfH, 0.0F, packedLight);

        pose.popPose();
    }

    @Override
    public int getViewDistance() {
        return 48;
    }
}
