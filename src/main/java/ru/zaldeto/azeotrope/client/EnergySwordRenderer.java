package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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
import ru.zaldeto.azeotrope.item.EnergySwordItem;

/**
 * The EnergySwordItem render.
 * <p>
 * Main mesh slot 0- the handle, always drawn at full colour.
 * <br>
 * Main mesh slot 2- the disc: full-bright white when lit, dark grey when not.
 * <br>
 * Blade mesh- drawn only when lit: full-bright, pulsing gently, with a fainter halo layer over it.
 */
public final class EnergySwordRenderer extends BlockEntityWithoutLevelRenderer {

    private static final MeshFile MESH = new MeshFile("energy_sword");
    private static final ResourceLocation TEXTURE = Azeotrope.id("textures/item/energy_sword_mesh.png");

    /**
     * The halo's layer index in the blade mesh.
     */
    private static final int HALO = 3;

    /**
     * Created lazily on first use, so Minecraft's dispatcher and entity models exist by then; not
     * guarded for concurrent first calls.
     */
    private static EnergySwordRenderer instance;

    public static EnergySwordRenderer get() {
        if (instance == null) {
            Minecraft mc = Minecraft.getInstance();
            instance = new EnergySwordRenderer(mc);
        }
        return instance;
    }

    private EnergySwordRenderer(Minecraft minecraft) {
        super(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext display, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {
        // Any other item stack renders as unlit, so only the handle and grey disc are drawn.
        boolean lit = stack.getItem() instanceof EnergySwordItem energySword && energySword.lit(stack);

        // Handle: always at full colour
        MESH.draw("energy_sword", "main", 0, pose.last(),
                buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
                light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Disc: full-bright white with the blade when lit, dark grey in world light otherwise
        MESH.draw("energy_sword", "main", 2, pose.last(),
                buffers.getBuffer(lit ? RenderType.eyes(TEXTURE) : RenderType.entityCutoutNoCull(TEXTURE)),
                lit ? 0x00F000F0 : light, OverlayTexture.NO_OVERLAY,
                lit ? 0xFFFFFFFF : 0xFF303840);

        // Unlit swords stop here, so the blade and halo layers are never drawn.
        if (!lit) return;

        Minecraft mc = Minecraft.getInstance();
        // Game time plus partial tick keeps the pulse smooth between ticks; with no level it
        // starts from zero. Game time is wrapped to a small range so the float keeps the partial
        // tick.
        float time = (mc.level == null ? 0 : mc.level.getGameTime() & 0xFFFFL)
                + mc.getTimer().getGameTimeDeltaPartialTick(false);
        // A slow breath in brightness
        float pulse = 0.9F + 0.1F * (float) Math.sin(time * 0.35F);

        // Blade, then a fainter halo layer over it, both full-bright
        VertexConsumer glow = buffers.getBuffer(RenderType.eyes(TEXTURE));
        // Both blade layers share one eyes buffer, fetched once; the halo is drawn after so it
        // lies over the blade.
        MESH.draw("energy_sword", "blade", 2, pose.last(), glow,
                0x00F000F0, OverlayTexture.NO_OVERLAY, grey(pulse));
        // The halo is 45% of the blade's brightness, so at pulse 0.9 it gets grey(0.405), which is
        // 103 per channel.
        MESH.draw("energy_sword", "blade", 3, pose.last(), glow,
                0x00F000F0, OverlayTexture.NO_OVERLAY, grey(0.45F * pulse));
    }

    /**
     * Opaque ARGB of this grey level.
     */
    private static int grey(float level) {
        // Clamped to 0..255 so a level above 1 or below 0 cannot spill into the next channel;
        // level 0.9 gives 230.
        int g = Math.max(0, Math.min(255, Math.round(255 * level)));
        return 0xFF000000 | (g << 16) | (g << 8) | g;
    }
}
