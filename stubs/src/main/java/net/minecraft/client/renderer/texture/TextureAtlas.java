// Stand-in for Minecraft's TextureAtlas: only the members that azeotrope calls.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

/**
 * A sprite atlas. The stand-in loads no images: a sprite asked for is a blank 16 x 16 one, made once per
 * name, filling the atlas on its own.
 */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    private static final int SPRITE_SIZE = 16;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        // Unknown names get a blank sprite here; Minecraft gives its missing sprite.
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location,
                new SpriteContents(n, new NativeImage(SPRITE_SIZE, SPRITE_SIZE, true)), SPRITE_SIZE, SPRITE_SIZE, 0, 0));
    }
}
