package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.entity.StatueLegacyBlockEntity;
import ru.zaldeto.azeotrope.client.armor.MeshFile;

/**
 * Draws the legacy statue from its mesh file; the block itself has no model, and its hitbox
 * follows the same mesh (StatueLegacyShape).
 */
public class StatueLegacyRenderer implements BlockEntityRenderer<StatueLegacyBlockEntity> {

    /**
     * Static: one mesh shared by every statue.
     */
    private static final MeshFile MESH = new MeshFile("statue_legacy");
    private static final ResourceLocation TEXTURE = Azeotrope.id("textures/block/statue_legacy.png");

    /**
     * Nothing is taken from the context.
     */
    public StatueLegacyRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(StatueLegacyBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // Mesh coordinates are in block pixels, 0..16, so the statue needs no offset.
        MESH.draw("statue", "main", MeshFile.OPAQUE, pose.last(),
                buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), packedLight, packedOverlay, -1);
    }
}
