package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.block.entity.CisternBlockEntity;

/**
 * Draws the fluid a cistern section shows. A liquid stands as a box from the floor to the
 * section's fill; a gas fills the whole section, thicker the fuller the vessel. Faces against a
 * neighbouring section that shows the same fluid are left out, so a vessel reads as one body.
 */
public class CisternRenderer implements BlockEntityRenderer<CisternBlockEntity> {

    /** The fluid keeps one pixel off the walls so it does not z-fight with the block model. */
    private static final float INSET = 1f / 16f;

    /**
     * Looked up once; the renderer runs only on the client.
     */
    private final Minecraft mc = Minecraft.getInstance();

    public CisternRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(CisternBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        // Nothing to draw for an empty section or a fill of zero or less.
        if (be.visualFluid() == Fluids.EMPTY || be.fill() <= 0f) return;

        // A stack of the shown fluid, needed only for the texture and tint lookups below.
        FluidStack fluid = new FluidStack(be.visualFluid(), 1000);
        IClientFluidTypeExtensions skin = IClientFluidTypeExtensions.of(be.visualFluid());
        TextureAtlasSprite sprite = mc.getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(skin.getStillTexture(fluid));
        int tint = skin.getTintColor(fluid);
        // The tint is ARGB: alpha in the top byte, then red, green and blue.
        int a = (tint >> 24) & 0xff;
        if (a == 0) a = 255; // a tint without alpha is drawn opaque
        int r = (tint >> 16) & 0xff;
        int g = (tint >> 8) & 0xff;
        int b = tint & 0xff;

        // A fill above 1 is drawn as a full section.
        float fill = Math.min(1f, be.fill());
        float top;
        if (be.gas()) {
            // A gas spreads through the section; how full the vessel is shows as its thickness.
            top = 1f - INSET;
            // Alpha runs from 20% to 80% of the tint's: half full with an opaque tint gives
            // round(255 * 0.5) = 128.
            a = Math.round(a * (0.2f + 0.6f * fill));
        } else {
            // A liquid surface between the insets: fill 0.5 gives 1/16 + 14/16 * 0.5 = 0.5.
            top = INSET + (1f - 2 * INSET) * fill;
        }
        float lo = INSET;
        float hi = 1f - INSET;

        Matrix4f m = pose.last().pose();
        // Translucent, so a partly clear fluid or a thin gas blends with what is behind it.
        VertexConsumer vc = buffers.getBuffer(RenderType.translucent());
        int[] c = {r, g, b, a};
        float u0 = sprite.getU0(), u1 = sprite.getU1(), v0 = sprite.getV0(), v1 = sprite.getV1();
        // The sides crop the sprite to the fluid's height so the texture is not stretched.
        float vt = sprite.getV(1f - top);

        // The top is also drawn under a matching neighbour when the fluid stops short of the
        // section's top, so the surface stays visible.
        if (!joined(be, Direction.UP) || top < hi) {
            quad(vc, m, c, packedLight, 0f, 1f, 0f, u0, v0, u1, v1,
                    lo, top, lo, lo, top, hi, hi, top, hi, hi, top, lo);
        }
        if (!joined(be, Direction.DOWN)) {
            quad(vc, m, c, packedLight, 0f, -1f, 0f, u0, v0, u1, v1,
                    lo, lo, lo, hi, lo, lo, hi, lo, hi, lo, lo, hi);
        }
        if (!joined(be, Direction.NORTH)) {
            quad(vc, m, c, packedLight, 0f, 0f, -1f, u0, vt, u1, v1,
                    hi, top, lo, hi, lo, lo, lo, lo, lo, lo, top, lo);
        }
        if (!joined(be, Direction.SOUTH)) {
            quad(vc, m, c, packedLight, 0f, 0f, 1f, u0, vt, u1, v1,
                    lo, top, hi, lo, lo, hi, hi, lo, hi, hi, top, hi);
        }
        if (!joined(be, Direction.WEST)) {
            quad(vc, m, c, packedLight, -1f, 0f, 0f, u0, vt, u1, v1,
                    lo, top, lo, lo, lo, lo, lo, lo, hi, lo, top, hi);
        }
        if (!joined(be, Direction.EAST)) {
            quad(vc, m, c, packedLight, 1f, 0f, 0f, u0, vt, u1, v1,
                    hi, top, hi, hi, lo, hi, hi, lo, lo, hi, top, lo);
        }
    }

    /** Whether the neighbour on that side is a section showing the same fluid. */
    private static boolean joined(CisternBlockEntity be, Direction side) {
        Level level = be.getLevel();
        if (level == null) return false;
        // The same fluid is compared by reference; a neighbour with no fill does not join, so the
        // face toward it is still drawn.
        return level.getBlockEntity(be.getBlockPos().relative(side)) instanceof CisternBlockEntity next
                && next.visualFluid() == be.visualFluid() && next.fill() > 0f;
    }

    /**
     * Four corners, counter-clockwise seen from outside; the first two take the sprite's left
     * edge, top then bottom.
     */
    private static void quad(VertexConsumer vc, Matrix4f m, int[] c, int light, float nx, float ny, float nz,
                             float u0, float v0, float u1, float v1,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3) {
        // The u and v pairs go round the corners in the same order as the positions, so the sprite
        // is not mirrored.
        vc.addVertex(m, x0, y0, z0).setColor(c[0], c[1], c[2], c[3]).setUv(u0, v0).setLight(light).setNormal(nx, ny, nz);
        vc.addVertex(m, x1, y1, z1).setColor(c[0], c[1], c[2], c[3]).setUv(u0, v1).setLight(light).setNormal(nx, ny, nz);
        vc.addVertex(m, x2, y2, z2).setColor(c[0], c[1], c[2], c[3]).setUv(u1, v1).setLight(light).setNormal(nx, ny, nz);
        vc.addVertex(m, x3, y3, z3).setColor(c[0], c[1], c[2], c[3]).setUv(u1, v0).setLight(light).setNormal(nx, ny, nz);
    }
}
