package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.client.armor.MeshFile;
import ru.zaldeto.azeotrope.item.DrillItem;

/**
 * Item renderer for the drill, drawn from its mesh file.
 */
public final class DrillRenderer extends BlockEntityWithoutLevelRenderer {

    private static final MeshFile MESH = new MeshFile("drill");
    private static final ResourceLocation TEXTURE =
            Azeotrope.id("textures/item/drill.png");

    /** Height, in model pixels, of the axis the bit spins about. */
    private static final float BIT_Y = 6.5F;

    /** Degrees per tick. */
    private static final float SPIN = 42F;

    private static DrillRenderer instance;

    /**
     * Created lazily, because it needs the Minecraft instance's render dispatcher and models.
     */
    public static DrillRenderer get() {
        if (instance == null) {
            Minecraft mc = Minecraft.getInstance();
            instance = new DrillRenderer(mc);
        }
        return instance;
    }

    private DrillRenderer(Minecraft mc) {
        super(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        pose.pushPose();
        // Centre the model in the item's block space.
        pose.translate(0.5F, 0.51F, 0.5F);

        boolean drilling = drilling(stack, ctx);

        /* While drilling, the whole tool shakes slightly. */
        if (drilling) {
            Minecraft mc = Minecraft.getInstance();
            // Partial tick is added so motion stays smooth between game ticks; with no level the
            // time starts at 0. Game time is wrapped to a small range so the float keeps the
            // partial tick.
            float timed = (mc.level == null ? 0L : mc.level.getGameTime() & 0xFFFFL)
                    + mc.getTimer().getGameTimeDeltaPartialTick(false);
            // Different frequencies on each axis keep the shake from repeating as a plain line.
            pose.translate(Math.sin(timed * 3.1F) * 0.003F, Math.sin(timed * 4.3F) * 0.003F,
                    Math.sin(timed * 5.7F) * 0.004F);
        }

        VertexConsumer base = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        MESH.draw("drill", "main", 0, pose.last(), base, light, OverlayTexture.NO_OVERLAY, -1);

        /* The bit spins about BIT_Y while drilling. */
        pose.pushPose();
        if (drilling) {
            Minecraft mc = Minecraft.getInstance();
            float timed = (mc.level == null ? 0L : mc.level.getGameTime() & 0xFFFFL)
                    + mc.getTimer().getGameTimeDeltaPartialTick(false);
            // BIT_Y is in model pixels; times 1/16 gives block units, 6.5 -> 0.406.
            pose.translate(0F, BIT_Y * 0.0625F, 0F);
            // 42 degrees per tick is a full turn in about 8.6 ticks.
            pose.mulPose(Axis.ZP.rotationDegrees(SPIN * timed % 360F));
            pose.translate(0F, -BIT_Y * 0.0625F, 0F);
        }
        MESH.draw("drill", "bit", 0, pose.last(), base, light, OverlayTexture.NO_OVERLAY, -1);
        pose.popPose();

        // Only a drill with charge makes layer 2 glow; otherwise it is drawn dark grey at normal
        // light.
        boolean live = stack.getItem() instanceof DrillItem d && d.chargeOf(stack) > 0;
        MESH.draw("drill", "main", 2, pose.last(),
                buffers.getBuffer(live
                        ? RenderType.eyes(TEXTURE)
                        : RenderType.entityCutoutNoCull(TEXTURE)),
                live ? 0xF000F0 : light,
                OverlayTexture.NO_OVERLAY, live ? -1 : 0xFF303840);

        pose.popPose();
    }

    /**
     * Whether the player is breaking a block with this very stack in the main hand,
     * seen in one of the hand display contexts.
     */
    private static boolean drilling(ItemStack stack, ItemDisplayContext ctx) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.gameMode == null || !mc.gameMode.isDestroying()) return false;

        boolean held = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
        // Compared by identity, so only this exact stack shakes, not a matching copy elsewhere.
        return held && mc.player.getMainHandItem() == stack;
    }
}
