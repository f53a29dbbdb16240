// Stand-in for Minecraft's RenderStateShard: only the members that azeotrope calls.
package net.minecraft.client.renderer;

/** A named piece of render state with setup and clear actions (run around a draw). */
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public static final ShaderStateShard RENDERTYPE_GUI_SHADER = new ShaderStateShard("rendertype_gui");
    public static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("always");
    public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    public static final CullStateShard NO_CULL = new CullStateShard(false);

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(String shader) {
            super("shader[" + shader + "]", () -> { }, () -> { });
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test[" + function + "]", () -> { }, () -> { });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean colour, boolean depth) {
            super("write_mask[colour=" + colour + ", depth=" + depth + "]", () -> { }, () -> { });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull[" + cull + "]", () -> { }, () -> { });
        }
    }
}
