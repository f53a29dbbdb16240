package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.photo.PhotoImage;
import ru.zaldeto.azeotrope.photo.Tone;

/**
 * GPU textures of the photographs in {@link PhotoLibrary}, one per record id and tone, painted
 * once when the image has arrived.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class PhotoTextures {

    /** Keyed by record id plus tone id; the same photograph can be shown in several tones. */
    private static final Map<String, ResourceLocation> MADE = new HashMap<>();
    /**
     * Record ids may hold characters a texture path may not, so the path takes a running number
     * instead.
     */
    private static int next;

    private PhotoTextures() {}

    /** The texture of a photograph in a tone, or {@code null} while its image is still on its way. */
    public static @Nullable ResourceLocation get(String id, Tone tone) {
        // The "|" keeps the record id and the tone id apart in one key.
        String key = id + "|" + tone.id;
        ResourceLocation made = MADE.get(key);
        if (made != null) return made;
        PhotoImage img = PhotoLibrary.get(id);
        // Nothing is cached for a missing image, so a later call tries again once it arrives.
        if (img == null) return null;

        DynamicTexture texture = new DynamicTexture(img.width(), img.height(), false);
        NativeImage pixels = texture.getPixels();
        if (pixels != null) {
            for (int y = 0; y < img.height(); y++) {
                for (int x = 0; x < img.width(); x++) {
                    int argb = tone.shade(img.argb(x, y), img.luma(x, y));
                    // ARGB to the ABGR that NativeImage keeps.
                    pixels.setPixelRGBA(x, y, (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF));
                }
            }
            texture.upload();
        }
        // The counter is never reset, so a path is never reused, even after onLeave has cleared
        // the map.
        ResourceLocation location = Azeotrope.id("dynamic/photo_" + next++);
        Minecraft.getInstance().getTextureManager().register(location, texture);
        // Cached only once registered, so each key is painted and registered once.
        MADE.put(key, location);
        return location;
    }

    /**
     * A textured quad in world space: (x0, y0) takes the image's top-left corner and (x1, y1) its
     * bottom-right, so a caller flips the picture by swapping the corners.
     */
    public static void draw(Matrix4f matrix, MultiBufferSource buffers, ResourceLocation texture,
                            float x0, float y0, float x1, float y1, float z, int light) {
        VertexConsumer vc = buffers.getBuffer(RenderType.text(texture));
        // Vertex order is top-left, bottom-left, bottom-right, top-right of the image, with full
        // white and opaque colour.
        vc.addVertex(matrix, x0, y0, z).setColor(255, 255, 255, 255).setUv(0, 0).setLight(light);
        vc.addVertex(matrix, x0, y1, z).setColor(255, 255, 255, 255).setUv(0, 1).setLight(light);
        vc.addVertex(matrix, x1, y1, z).setColor(255, 255, 255, 255).setUv(1, 1).setLight(light);
        vc.addVertex(matrix, x1, y0, z).setColor(255, 255, 255, 255).setUv(1, 0).setLight(light);
    }

    @SubscribeEvent
    public static void onLeave(ClientPlayerNetworkEvent.LoggingOut event) {
        // The library forgets the server's photographs on leaving; their textures go with them.
        Minecraft mc = Minecraft.getInstance();
        // Each texture is released from the manager before the map is cleared, so a rejoin paints
        // them afresh.
        for (ResourceLocation location : MADE.values()) mc.getTextureManager().release(location);
        MADE.clear();
    }
}
