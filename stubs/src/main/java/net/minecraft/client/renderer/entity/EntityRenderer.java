// Stand-in for Minecraft's EntityRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws one kind of entity; the base draws nothing itself. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int light) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    protected boolean shouldShowName(T entity) {
        return entity.hasCustomName();
    }
}
