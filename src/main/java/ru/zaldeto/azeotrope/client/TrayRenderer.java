/*
 * Draws a tray block entity's contents: the item held in slot 0 laid flat on the floor, then the
 * tank's fluid as one upward-facing quad. The quad's height scales with `be.fill()` between the
 * floor and the brim. It is textured with the fluid's still sprite and coloured with its unpacked
 * ARGB tint. Each part returns early when its slot or tank is empty, so an empty tray draws
 * nothing.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.block.entity.TrayBlockEntity;

/**
 * Draws the Tray's sheet and the liquid resting on it. The liquid is a flat
 * quad dressed in the fluid's own still texture, tinted the way NeoForge says
 * that fluid is tinted.
 */
public class TrayRenderer implements BlockEntityRenderer<TrayBlockEntity> {

    /** Top of the tray floor. */
    private static final float FLOOR = 2f / 32f;

    /** Top of the walls - the liquid is held below this. */
    private static final float BRIM = 7f / 32f;

    /**
     * The liquid's square runs from 0.125 to 0.875 of the block on X and Z. The same fractions
     * crop the matching central part of the sprite, so the texture keeps its scale instead of
     * stretching.
     */
    private static final float EDGE_MIN = 2f / 16f;
    private static final float EDGE_MAX = 14f / 16f;

    /**
     * The client instance is fetched once and reused for the item renderer and the block atlas.
     */
    private final Minecraft mc = Minecraft.getInstance();

    /**
     * The renderer needs nothing from the context.
     */
    public TrayRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(TrayBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // The sheet goes through the item renderer's own buffers, while the liquid goes to the
        // translucent buffer.
        sheet(be, pose, buffers, packedLight, packedOverlay);
        liquid(be, pose, buffers, packedLight);
    }

    /**
     * Centres the stack, lifts it 0.002 above the floor height so it sits just over the floor, and
     * turns the upright ground-display item 90 degrees about X to lie flat. It is then shrunk to
     * 0.62 scale.
     */
    private void sheet(TrayBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        ItemStack stack = be.slot().getStackInSlot(0);
        if (stack.isEmpty()) return;
        pose.pushPose();
        pose.translate(0.5, FLOOR + 0.002, 0.5);
        pose.mulPose(Axis.XP.rotationDegrees(90f));
        pose.scale(0.62f, 0.62f, 0.62f);
        // The block position, packed into a long and cast to int, serves as the render seed.
        mc.getItemRenderer().renderStatic(stack, ItemDisplayContext.GROUND, light, overlay, pose, buffers,
                be.getLevel(), (int) be.getBlockPos().asLong());
        pose.popPose();
    }

    /**
     * Builds the liquid surface in block-local space from the tank's fluid.
     */
    private void liquid(TrayBlockEntity be, PoseStack pose, MultiBufferSource buffers, int light) {
        FluidStack fluid = be.tank().getFluid();
        if (fluid.isEmpty()) return;

        IClientFluidTypeExtensions skin = IClientFluidTypeExtensions.of(fluid.getFluid());
        TextureAtlasSprite sprite = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(skin.getStillTexture(fluid));

        int tint = skin.getTintColor(fluid);
        // The tint is unpacked as ARGB, for example 0xFF3F76E4 gives a=255, r=63, g=118, b=228.
        int a = (tint >> 24) & 0xff;
        int r = (tint >> 16) & 0xff;
        int g = (tint >> 8) & 0xff;
        int b = tint & 0xff;
        if (a == 0) a = 255; // a tint without alpha is drawn opaque

        // Surface height follows how full the tray is, between floor and brim.
        float y = FLOOR + (BRIM - FLOOR) * Math.min(1f, Math.max(0f, be.fill()));

        // Sprite coordinates are taken at the same fractions as the quad's edges.
        float u0 = sprite.getU(EDGE_MIN);
        float u1 = sprite.getU(EDGE_MAX);
        float v0 = sprite.getV(EDGE_MIN);
        float v1 = sprite.getV(EDGE_MAX);

        pose.pushPose();
        Matrix4f m = pose.last().pose();
        // The translucent format carries no overlay, so the vertices below set colour, UV, light
        // and normal only.
        VertexConsumer vc = buffers.getBuffer(RenderType.translucent());

        // The four corners go around the square at height y, each with an upward normal.
        vc.addVertex(m, EDGE_MIN, y, EDGE_MIN).setColor(r, g, b, a).setUv(u0, v0)
                .setLight(light).setNormal(0f, 1f, 0f);
        vc.addVertex(m, EDGE_MIN, y, EDGE_MAX).setColor(r, g, b, a).setUv(u0, v1)
                .setLight(light).setNormal(0f, 1f, 0f);
        vc.addVertex(m, EDGE_MAX, y, EDGE_MAX).setColor(r, g, b, a).setUv(u1, v1)
                .setLight(light).setNormal(0f, 1f, 0f);
        vc.addVertex(m, EDGE_MAX, y, EDGE_MIN).setColor(r, g, b, a).setUv(u1, v0)
                .setLight(light).setNormal(0f, 1f, 0f);

        pose.popPose();
    }
}
