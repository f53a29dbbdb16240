// Stand-in for Minecraft's ItemRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.jetbrains.annotations.Nullable;

/**
 * Draws item stacks as the host does, in the display context given: an item whose client extensions have a custom
 * renderer is drawn by its renderByItem; any other has no model here (nothing is emitted), but its colours are asked
 * for the tints of the two layers of a generated item model (tint indexes 0 and 1), as its quads would ask.
 */
public class ItemRenderer {
    private final ItemColors itemColors;

    public ItemRenderer(ItemColors itemColors) {
        this.itemColors = itemColors;
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, Level level, int seed) {
        render(stack, context, false, pose, buffers, light, overlay, null);
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay, @Nullable BakedModel model) {
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.translate(-0.5f, -0.5f, -0.5f);
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        if (custom != null) {
            custom.renderByItem(stack, context, pose, buffers, light, overlay);
        } else {
            for (int tintIndex = 0; tintIndex < 2; tintIndex++) {
                itemColors.getColor(stack, tintIndex);
            }
        }
        pose.popPose();
    }
}
