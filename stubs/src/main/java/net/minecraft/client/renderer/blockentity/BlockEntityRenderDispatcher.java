// Stand-in for Minecraft's BlockEntityRenderDispatcher: only the members that azeotrope calls.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

/** Holds the block-entity renderers by type and runs them, each at its block relative to the camera. */
public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
    private Vec3 cameraPos = Vec3.ZERO;

    /** Glue for the renderers' reload: the renderers built from the registered providers. */
    public void setRenderers(Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers) {
        this.renderers = Map.copyOf(renderers);
    }

    /** Glue for the frame: the camera position the block entities are drawn around. */
    public void prepare(Vec3 cameraPos) {
        this.cameraPos = cameraPos;
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Draws the block entity with its type's renderer when it has one, a level and is near enough the camera. */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack pose,
                                               MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null || blockEntity.getLevel() == null || !renderer.shouldRender(blockEntity, cameraPos)) return;
        BlockPos pos = blockEntity.getBlockPos();
        pose.pushPose();
        pose.translate(pos.getX() - cameraPos.x, pos.getY() - cameraPos.y, pos.getZ() - cameraPos.z);
        renderer.render(blockEntity, partialTick, pose, buffers,
                LevelRenderer.getLightColor(blockEntity.getLevel(), pos), OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }
}
