// Stand-in for Minecraft's BlockEntityRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Draws a kind of block entity in the world. */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default boolean shouldRenderOffScreen(T blockEntity) {
        return false;
    }

    /** Blocks from the camera within which the block entity is drawn. */
    default int getViewDistance() {
        return 64;
    }

    /** Whether the block entity is close enough to the camera to be drawn: within the view distance. */
    default boolean shouldRender(T blockEntity, Vec3 cameraPos) {
        double far = getViewDistance();
        return Vec3.atCenterOf(blockEntity.getBlockPos()).distanceToSqr(cameraPos) < far * far;
    }

    /** The box that must be in view for the block entity to be drawn: its own block by default. */
    default AABB getRenderBoundingBox(T blockEntity) {
        return new AABB(blockEntity.getBlockPos());
    }
}
