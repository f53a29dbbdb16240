package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;

/** Renders the Glass Crate's preview items as small spinning items: a 3x3 grid per layer, layers stacked
 *  upward as the list grows.
 *  <p>
 *  Every item gets its own spin phase- the golden angle plus a per-crate offset.*/
public class GlassCrateRenderer implements BlockEntityRenderer<StorageBlockEntity> {

    /** Scale of each item. */
    private static final float SCALE = 0.24F;

    /** Spacing between grid positions, in blocks. */
    private static final float STEP = 0.27F;

    public GlassCrateRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(StorageBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        List<ItemStack> items = blockEntity.preview();
        if (items.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        // Partial tick smooths the spin between ticks; with no level the spin stays still.
        double gameTime = blockEntity.getLevel() == null ? 0D
                : blockEntity.getLevel().getGameTime() + partialTick;
        long seed = blockEntity.getBlockPos().asLong();
        for (int i = 0; i < items.size(); i++) {
            // Nine per layer in a 3x3 grid, layers stacked upward
            int layer = i / 9;
            // Index 13 is layer 1, row 1, column 1: the middle of the second layer.
            int row = (i % 9) / 3;
            int column = i % 3;

            poseStack.pushPose();
            // Column and row minus 1 centre the 3x3 grid on the block's middle.
            poseStack.translate(0.5F + (column - 1) * STEP, 0.2F + layer * STEP, 0.5F + (row - 1) * STEP);

            // Golden-angle spread per item, plus a per-crate offset so crates don't spin in lockstep
            float phase = i * 2.39996F + ((seed * 31L + i) % 628) / 100F;
            // The angle is taken modulo 2π so the float stays small even after a long game time.
            poseStack.mulPose(Axis.YP.rotation((float) ((gameTime / 20.0 + phase) % (Math.PI * 2.0))));
            poseStack.scale(SCALE, SCALE, SCALE);
            mc.getItemRenderer().renderStatic(items.get(i), ItemDisplayContext.FIXED, packedLight,
                    OverlayTexture.NO_OVERLAY, poseStack, bufferSource, blockEntity.getLevel(),
                    (int) blockEntity.getBlockPos().asLong() + i);
            poseStack.popPose();
        }
    }
}
