package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.client.armor.MeshFile;
import ru.zaldeto.azeotrope.item.VortexCannonItem;

/**
 * Vortex cannon item renderer.
 *
 * <p>Draws the mesh, shakes it slightly while the local player is firing it,
 * and makes the coil glow when the cannon is charged (dark when empty).
 */
public final class CannonRenderer extends BlockEntityWithoutLevelRenderer {

    private static final MeshFile MESH = new MeshFile("vortex_cannon");
    private static final ResourceLocation TEXTURE = Azeotrope.id("textures/item/vortex_cannon.png");

    private static CannonRenderer instance;

    public static CannonRenderer get() {
        // Created lazily because the Minecraft dispatchers must already exist when this is built.
        if (instance == null) {
            Minecraft mc = Minecraft.getInstance();
            instance = new CannonRenderer(mc);
        }
        return instance;
    }

    private CannonRenderer(Minecraft mc) {
        super(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // Centre the mesh in item space
        pose.translate(0.5F, 0.51F, 0.5F);

        if (firing(stack, ctx)) {
            // Game time is wrapped to a small range so the float keeps the partial tick.
            float t = (Minecraft.getInstance().level == null ? 0 : Minecraft.getInstance().level.getGameTime() & 0xFFFFL)
                + Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(false);
            pose.translate(
                Math.sin(t * 2.7F) * 0.004F,
                Math.sin(t * 3.9F) * 0.004F,
                0.012F + Math.sin(t * 5.1F) * 0.008F);
        }

        PoseStack.Pose p = pose.last();
        // Body first, then the coil: full-bright when charged, tinted dark otherwise
        MESH.draw("cannon", "main", 0, p,
            buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)), light, OverlayTexture.NO_OVERLAY, -1);
        boolean charged = VortexCannonItem.charge(stack) > 0;
        // Group 2 is the coil. Charged, it uses the eyes layer at full brightness; empty, it is
        // drawn lit normally and tinted dark.
        MESH.draw("cannon", "main", 2, p,
            buffers.getBuffer(charged ? RenderType.eyes(TEXTURE) : RenderType.entityCutoutNoCull(TEXTURE)),
            charged ? 0xF000F0 : light, OverlayTexture.NO_OVERLAY, charged ? -1 : 0xFF303840);

        pose.popPose();
    }

    /**
     * Whether to shake this rendering: only the local player's stack in use,
     * and never in the GUI, on the ground or in an item frame.
     */
    private static boolean firing(ItemStack stack, ItemDisplayContext ctx) {
        if (ctx == ItemDisplayContext.GUI
                || ctx == ItemDisplayContext.GROUND
                || ctx == ItemDisplayContext.FIXED) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        // The check is by identity, so only the exact stack instance in use shakes, not an equal
        // copy.
        return player != null && player.isUsingItem() && player.getUseItem() == stack;
    }
}
