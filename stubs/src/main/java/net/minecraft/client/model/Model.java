// Stand-in for Minecraft's Model: only the members that azeotrope calls.
package net.minecraft.client.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** A drawable model with the render type it is drawn with for a texture. */
public abstract class Model {
    protected final Function<ResourceLocation, RenderType> renderType;

    public Model(Function<ResourceLocation, RenderType> renderType) {
        this.renderType = renderType;
    }

    public final RenderType renderType(ResourceLocation texture) {
        return renderType.apply(texture);
    }

    public abstract void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay, int colour);

    public final void renderToBuffer(PoseStack pose, VertexConsumer out, int light, int overlay) {
        renderToBuffer(pose, out, light, overlay, -1);
    }
}
