// Stand-in for Minecraft's EntityRenderers: only the members that azeotrope calls.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * The providers of the entity renderers by type (the vanilla ones the stand-in has, then the mod's), and of
 * the two player skin renderers; the renderers are built from them on each reload.
 */
public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private static final Map<PlayerSkin.Model, EntityRendererProvider<AbstractClientPlayer>> PLAYER_PROVIDERS = Map.of(
            PlayerSkin.Model.WIDE, context -> new PlayerRenderer(context, false),
            PlayerSkin.Model.SLIM, context -> new PlayerRenderer(context, true));

    static {
        register(EntityType.WOLF, WolfRenderer::new);
    }

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Map<EntityType<?>, EntityRenderer<?>> createEntityRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?>> built = new LinkedHashMap<>();
        // A provider that throws escapes unwrapped here; Minecraft rethrows it naming the entity
        // type.
        PROVIDERS.forEach((type, provider) -> built.put(type, provider.create(context)));
        return built;
    }

    public static Map<PlayerSkin.Model, EntityRenderer<? extends Player>> createPlayerRenderers(
            EntityRendererProvider.Context context) {
        Map<PlayerSkin.Model, EntityRenderer<? extends Player>> built = new LinkedHashMap<>();
        for (PlayerSkin.Model model : PlayerSkin.Model.values()) {
            built.put(model, PLAYER_PROVIDERS.get(model).create(context));
        }
        return built;
    }
}
