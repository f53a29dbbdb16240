// Stand-in for Minecraft's RenderType: only the members that azeotrope calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * A named way of drawing (format, mode and state shards). The factories hand out one instance per name and
 * texture, so equal requests give the same type; drawing runs the state's setup and clear actions only.
 */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
    private static final CompositeState PLAIN = CompositeState.builder().createCompositeState(false);

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final CompositeState state;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         CompositeState state) {
        super(name, () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState));
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, state);
    }

    private static RenderType named(String name) {
        return CACHE.computeIfAbsent(name, n -> new RenderType(n, DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, 256, PLAIN));
    }

    private static RenderType textured(String name, ResourceLocation texture) {
        return named(name + "[" + texture + "]");
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    public static RenderType eyes(ResourceLocation texture) {
        return textured("eyes", texture);
    }

    public static RenderType text(ResourceLocation texture) {
        return textured("text", texture);
    }

    public static RenderType solid() {
        return named("solid");
    }

    public static RenderType cutout() {
        return named("cutout");
    }

    public static RenderType translucent() {
        return named("translucent");
    }

    public static RenderType lightning() {
        return named("lightning");
    }

    public static RenderType lines() {
        return named("lines");
    }

    public static RenderType guiOverlay() {
        return named("gui_overlay");
    }

    public static RenderType textBackground() {
        return named("text_background");
    }

    /** Draws a finished mesh: sets the state up and clears it again (no GPU behind it). */
    public void draw(MeshData mesh) {
        setupRenderState();
        clearRenderState();
    }

    /** The state shards a render type is built from. */
    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = List.copyOf(shards);
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            public CompositeStateBuilder setShaderState(RenderStateShard.ShaderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard.TransparencyStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setDepthTestState(RenderStateShard.DepthTestStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard.WriteMaskStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder setCullState(RenderStateShard.CullStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(shards);
            }
        }
    }
}
