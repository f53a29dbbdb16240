// Stand-in for Minecraft's EntityRenderDispatcher: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

/** Finds the renderer of an entity's type and runs it at a position. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = Map.of();
    private final Quaternionf cameraOrientation = new Quaternionf();
    private boolean shouldRenderShadow = true;

    /** Glue for the renderer registration: the renderer that draws entities of a type. */
    public <T extends Entity> void setRenderer(EntityType<? extends T> type, EntityRenderer<T> renderer) {
        renderers.put(type, renderer);
    }

    /** Glue for the renderer registration: the renderers of the player skin models. */
    public void setPlayerRenderers(Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers) {
        this.playerRenderers = Map.copyOf(playerRenderers);
    }

    /** The renderer of the entity's type; a client player is drawn by a skin renderer (the stand-in has no skins: wide). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) playerRenderers.get(PlayerSkin.Model.WIDE);
        }
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** The camera's rotation, which billboards turn to face; identity until a camera sets it. */
    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }

    /**
     * The flag is stored but never read: no shadow is drawn, unlike Minecraft.
     */
    public void setRenderShadow(boolean renderShadow) {
        this.shouldRenderShadow = renderShadow;
    }

    /** Draws the entity with its type's renderer, offset by x, y, z; an entity with no renderer draws nothing. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, pose, buffers, light);
        pose.popPose();
    }
}
