/*
 * Builds small block arrangements that illustrate book entries, caches them by scene id, and draws
 * them with the game's own block and fluid renderers. variants() lazily calls build, which hands
 * off to the mark, reactor or decon layout builders; each returns a position-to-state map wrapped
 * in a Variant. The screen-side helpers (parts, label, layers, only, pick, size) only read a
 * variant's map. render wraps the map in a Mini world with full light and fixed tints, so models
 * and liquids can tesselate without a real level, and routes liquid vertices through Posed to
 * apply the current transform.
 */
package ru.zaldeto.azeotrope.client.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Vector3f;

import ru.zaldeto.azeotrope.block.CasingBlock;
import ru.zaldeto.azeotrope.block.DeconBlock;
import ru.zaldeto.azeotrope.block.MarkBracketBlock;
import ru.zaldeto.azeotrope.block.MarkCabinetBlock;
import ru.zaldeto.azeotrope.block.MarkLightBlock;
import ru.zaldeto.azeotrope.block.MarkPostBlock;
import ru.zaldeto.azeotrope.block.ReactorChannelBlock;
import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.ReactorPortBlock;
import ru.zaldeto.azeotrope.block.Waterlog;
import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ReactorLattice;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/** Book scenes: the navigation marks, the reactor and the decontamination box, built once from the real blocks. */
final class BookScene {
    /** One view: the caption, its blocks, and whether it is a schematic. */
    record Variant(String caption, Map<BlockPos, BlockState> blocks, boolean schematic) {}

    /**
     * Keyed by scene id. computeIfAbsent stores nothing when build returns null, so an unknown id
     * is rebuilt, and yields null, on every call.
     */
    private static final Map<String, List<Variant>> CACHE = new HashMap<>();

    private BookScene() {}

    /** The scene's variants, or null when the id draws no scene. */
    static List<Variant> variants(String id) {
        return CACHE.computeIfAbsent(id, BookScene::build);
    }

    /**
     * Core cells sit at i+1, j+1, so the ring, which starts at -1, lands on 0. Each core column
     * has a vessel at y=0, covered channels at y=1..DEPTH-1, an open channel at y=DEPTH showing
     * its content, and DEPTH layers of distilled water above it. With DEPTH=3 the water fills
     * y=4..6.
     */
    private static Map<BlockPos, BlockState> reactor(int n) {
        Map<BlockPos, BlockState> m = new LinkedHashMap<>();
        var vessel = AzNuclear.REACTOR_VESSEL.get().defaultBlockState();
        var channel = AzNuclear.REACTOR_CHANNEL.get().defaultBlockState();
        var water = AzFluids.DISTILLED_WATER_BLOCK.get().defaultBlockState();
        // The plan is read row-major as plan[j*n+i]. The switch below turns 3 into fuel and 4 into
        // a rod; any other value gives an empty channel.
        int[] plan = ReactorLattice.reference(n);
        for (int i = 0; i < n; i++) for (int j = 0; j < n; j++) {
            if (!ReactorConsoleBlockEntity.inCore(n, i, j)) continue;
            m.put(new BlockPos(i + 1, 0, j + 1), vessel);
            for (int y = 1; y < DEPTH; y++)
                m.put(new BlockPos(i + 1, y, j + 1), channel.setValue(ReactorChannelBlock.COVERED, true));
            ReactorChannelBlock.Content content = switch (plan[j * n + i]) {
                case 3 -> ReactorChannelBlock.Content.FUEL;
                case 4 -> ReactorChannelBlock.Content.ROD;
                default -> ReactorChannelBlock.Content.EMPTY;
            };
            m.put(new BlockPos(i + 1, DEPTH, j + 1), channel.setValue(ReactorChannelBlock.CONTENT, content));
            for (int y = 1; y <= DEPTH; y++) m.put(new BlockPos(i + 1, DEPTH + y, j + 1), water);
        }
        // Centre index used to place the console and ports: n=5 gives 2, n=7 gives 3, n=9 gives 4.
        int c = n / 2;
        var port = AzNuclear.REACTOR_PORT.get().defaultBlockState().setValue(ReactorPortBlock.FORMED, true);
        for (int x = -1; x <= n; x++) for (int z = -1; z <= n; z++) {
            if (!ReactorConsoleBlockEntity.inRing(n, x, z)) continue;
            // The wall height is the literal 6, which equals 2 * DEPTH while DEPTH is 3, so the
            // wall top meets the water top.
            for (int y = 1; y <= 6; y++) {
                var s = vessel;
                // The console goes in the wall's centre column on the z = -1 side, at channel
                // height. After the shift, for n=5, it sits at (3, 3, 0) facing north.
                if (y == DEPTH && x == c && z == -1)
                    s = AzNuclear.REACTOR_CONSOLE.get().defaultBlockState().setValue(ReactorConsoleBlock.FACING, Direction.NORTH);
                else if (y == 1 && ((z == c && (x == -1 || x == n)) || (n >= 7 && x == c && z == n)))
                    s = port;
                // Ports go at y=1 in the middle of the two x-side walls, and from n=7 up also in
                // the middle of the far z wall, wherever inRing accepts those cells. A later put
                // at the same key would overwrite, but each ring cell is visited once.
                m.put(new BlockPos(x + 1, y, z + 1), s);
            }
        }
        return m;
    }

    /**
     * Sets both the number of channel layers and the depth of the water over the core.
     */
    private static final int DEPTH = 3;

    /** Part icons and where each sits in this diagram; items held inside blocks
     *  follow the blocks themselves. */
    record Part(net.minecraft.world.item.ItemStack icon, List<BlockPos> where) {}

    /**
     * Identity keys: records compare maps by value, so an identity map gives every Variant object,
     * including each copy made by only(), its own cached list.
     */
    private static final Map<Variant, List<Part>> PARTS = new java.util.IdentityHashMap<>();

    static List<Part> parts(Variant v) {
        // Groups positions by the block's item in map order, then separately by the item held
        // inside, via content. Block parts come first, then contents. For a reactor the vessel is
        // inserted first, so it is the first part.
        return PARTS.computeIfAbsent(v, k -> {
            var blocks = new java.util.LinkedHashMap<net.minecraft.world.item.Item, List<BlockPos>>();
            var inside = new java.util.LinkedHashMap<net.minecraft.world.item.Item, List<BlockPos>>();
            for (var e : k.blocks().entrySet()) {
                blocks.computeIfAbsent(e.getValue().getBlock().asItem(), i -> new ArrayList<>()).add(e.getKey());
                var item = content(e.getValue());
                if (item != null) inside.computeIfAbsent(item, i -> new ArrayList<>()).add(e.getKey());
            }
            var out = new ArrayList<Part>();
            blocks.forEach((item, at) -> out.add(new Part(new net.minecraft.world.item.ItemStack(item), at)));
            inside.forEach((item, at) -> out.add(new Part(new net.minecraft.world.item.ItemStack(item), at)));
            return out;
        });
    }

    /**
     * Only reactor channels carry CONTENT. It returns null both for other blocks and for an EMPTY
     * channel, and callers skip null.
     */
    private static net.minecraft.world.item.Item content(net.minecraft.world.level.block.state.BlockState s) {
        if (!s.hasProperty(ReactorChannelBlock.CONTENT)) return null;
        return switch (s.getValue(ReactorChannelBlock.CONTENT)) {
            case FUEL -> AzNuclear.FUEL_ASSEMBLY.get();
            case ROD -> AzNuclear.CONTROL_ROD.get();
            case SPENT -> AzNuclear.SPENT_FUEL.get();
            case EMPTY -> null;
        };
    }

    /** A block's name and, when it holds something, that something. */
    static List<Component> label(net.minecraft.world.level.block.state.BlockState s) {
        var out = new ArrayList<Component>();
        out.add(s.getBlock().getName());
        var item = content(s);
        // copy() gives a mutable component, so the grey style does not touch the item's own
        // description.
        if (item != null) out.add(item.getDescription().copy().withStyle(net.minecraft.ChatFormatting.GRAY));
        return out;
    }

    /** The diagram's layers, bottom to top. */
    static int[] layers(Variant v) {
        // Distinct Y values in ascending order; a decon variant gives [0, 1, 2].
        return v.blocks().keySet().stream().mapToInt(BlockPos::getY).distinct().sorted().toArray();
    }

    /** The diagram with only the blocks {@code keep} accepts. */
    static Variant only(Variant v, java.util.function.Predicate<BlockPos> keep) {
        // A LinkedHashMap keeps v's iteration order, so parts and drawing order match the full
        // diagram.
        Map<BlockPos, BlockState> m = new LinkedHashMap<>();
        v.blocks().forEach((p, s) -> { if (keep.test(p)) m.put(p, s); });
        return new Variant(v.caption(), m, v.schematic());
    }

    /** The block the ray from {@code o} along {@code d} crosses with the largest
     *  exit distance: a slab test over the unit cubes. */
    static BlockPos pick(Variant v, org.joml.Vector3f o, org.joml.Vector3f d) {
        // Keeps the box with the greatest exit distance tMax. Starting bestT at -MAX lets any hit
        // win, and on a tie the box met first is kept.
        BlockPos best = null;
        float bestT = -Float.MAX_VALUE;
        float[] oo = {o.x(), o.y(), o.z()}, dd = {d.x(), d.y(), d.z()};
        for (BlockPos p : v.blocks().keySet()) {
            float[] lo = {p.getX(), p.getY(), p.getZ()};
            float tMin = -Float.MAX_VALUE, tMax = Float.MAX_VALUE;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                // A ray parallel to this axis hits only if the origin lies inside the slab. tMin
                // and tMax are left unchanged for that axis.
                if (Math.abs(dd[a]) < 1e-9f) {
                    miss = oo[a] < lo[a] || oo[a] > lo[a] + 1;
                } else {
                    // Example: o.x=0.5, d.x=1 and a block at x=2 give t1=1.5, t2=2.5. A negative d
                    // swaps them, which the min/max handles.
                    float t1 = (lo[a] - oo[a]) / dd[a], t2 = (lo[a] + 1 - oo[a]) / dd[a];
                    tMin = Math.max(tMin, Math.min(t1, t2));
                    tMax = Math.min(tMax, Math.max(t1, t2));
                    miss = tMin > tMax;
                }
            }
            if (!miss && tMax > bestT) { bestT = tMax; best = p; }
        }
        return best;
    }

    /**
     * Caption-key suffixes; index k picks both the caption and the BANDS row.
     */
    private static final String[] KINDS = {"nord", "ost", "zuid", "vest"};
    /**
     * Each row lists ten bands from the bottom up (band i sits at base+i). "y" paints yellow and
     * anything else black.
     */
    private static final String[][] BANDS = {
        {"y", "y", "y", "y", "y", "b", "b", "b", "b", "b"},
        {"b", "b", "b", "y", "y", "y", "y", "b", "b", "b"},
        {"b", "b", "b", "b", "b", "y", "y", "y", "y", "y"},
        {"y", "y", "y", "b", "b", "b", "b", "y", "y", "y"}
    };

    /**
     * Mark scenes are not schematic; the reactor at sizes 5, 7 and 9 and both decon casings are.
     * Other ids return null.
     */
    private static List<Variant> build(String id) {
        return switch (id) {
            case "mark_land" -> kinds(false);
            case "mark_river" -> kinds(true);
            case "reactor" -> List.of(
                new Variant("azeotrope.book.scene.reactor_5", reactor(5), true),
                new Variant("azeotrope.book.scene.reactor_7", reactor(7), true),
                new Variant("azeotrope.book.scene.reactor_9", reactor(9), true));
            case "decon" -> List.of(
                new Variant("azeotrope.book.scene.decon_steel",
                    decon(AzBlocks.STEEL_CASING.get()), true),
                new Variant("azeotrope.book.scene.decon_lab",
                    decon(AzBlocks.LAB_CASING.get()), true));
            default -> null;
        };
    }

    /** The four cardinal marks, each with its own painted bands, on land or in water. */
    private static List<Variant> kinds(boolean river) {
        List<Variant> out = new ArrayList<>();
        for (int k = 0; k < KINDS.length; k++)
            out.add(new Variant("azeotrope.mark.kind." + KINDS[k], mark(BANDS[k], river), false));
        return out;
    }

    /**
     * Two layers of formed casing on the edge midpoints of a 3×3 footprint, with the decon unit on
     * top at the centre (1, 2, 1). The corners and the lower centre column stay empty.
     */
    private static Map<BlockPos, BlockState> decon(net.minecraft.world.level.block.Block casing) {
        Map<BlockPos, BlockState> m = new LinkedHashMap<>();
        var s = casing.defaultBlockState().setValue(CasingBlock.FORMED, true);
        for (int y = 0; y < 2; y++) {
            m.put(new BlockPos(1, y, 0), s);
            m.put(new BlockPos(0, y, 1), s);
            m.put(new BlockPos(2, y, 1), s);
            m.put(new BlockPos(1, y, 2), s);
        }
        m.put(new BlockPos(1, 2, 1), AzBlocks.DECON.get().defaultBlockState().setValue(DeconBlock.FORMED, true));
        return m;
    }

    private static Map<BlockPos, BlockState> mark(String[] bands, boolean river) {
        // A plain HashMap, so mark scenes iterate, list parts and draw in hash order, not
        // insertion order.
        Map<BlockPos, BlockState> m = new HashMap<>();
        // River marks stand in three layers of water over sand, so the bands start at y=4; land
        // marks start right above the grass at y=1.
        int base = river ? 4 : 1;
        BlockState post = AzBlocks.MARK_POST.get().defaultBlockState();
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) {
            if (river) {
                m.put(new BlockPos(x, 0, z), Blocks.SAND.defaultBlockState());
                for (int y = 1; y < base; y++) m.put(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState());
            } else {
                m.put(new BlockPos(x, 0, z), Blocks.GRASS_BLOCK.defaultBlockState());
            }
        }
        // This runs after the ground loop so the waterlogged posts overwrite the water at (1,
        // 1..3, 1). The bracket goes on the top submerged layer, at (1, 3, 0).
        if (river) {
            for (int y = 1; y < base; y++)
                m.put(new BlockPos(1, y, 1), post.setValue(MarkPostBlock.PAINT, paint(bands[0])).setValue(Waterlog.WATERLOGGED, true));
            m.put(new BlockPos(1, base - 1, 0), AzBlocks.MARK_BRACKET.get().defaultBlockState()
                .setValue(MarkBracketBlock.FACING, Direction.SOUTH).setValue(Waterlog.WATERLOGGED, true));
        }
        // Ten bands fill base..base+9, and the lit light caps them at base+10, which is 14 for a
        // river mark.
        for (int i = 0; i < bands.length; i++)
            m.put(new BlockPos(1, base + i, 1), post.setValue(MarkPostBlock.PAINT, paint(bands[i])));
        m.put(new BlockPos(1, base + bands.length, 1),
            AzBlocks.MARK_LIGHT.get().defaultBlockState().setValue(MarkLightBlock.LIT, true));
        // The cabinet sits beside the first band, on the same side as the bracket.
        m.put(new BlockPos(1, base, 0), AzBlocks.MARK_CABINET.get().defaultBlockState()
            .setValue(MarkCabinetBlock.FACING, Direction.NORTH));
        return m;
    }

    private static MarkPostBlock.Paint paint(String s) {
        // Any string other than "y", null included, becomes black.
        return "y".equals(s) ? MarkPostBlock.Paint.YELLOW : MarkPostBlock.Paint.BLACK;
    }

    /** Full extent (blocks) of a variant, for framing the camera. */
    static Vector3f size(Variant v) {
        // Extent is measured from the origin as the max coordinate + 1, so it assumes non-negative
        // positions. decon gives (3, 3, 3), and an empty map gives zero.
        int x = 0, y = 0, z = 0;
        for (BlockPos p : v.blocks().keySet()) {
            x = Math.max(x, p.getX() + 1); y = Math.max(y, p.getY() + 1); z = Math.max(z, p.getZ() + 1);
        }
        return new Vector3f(x, y, z);
    }

    /** Renders the real block models and fluids into the current transform. */
    static void render(PoseStack pose, MultiBufferSource buffers, Variant v) {
        var world = new Mini(v.blocks());
        var blocks = Minecraft.getInstance().getBlockRenderer();
        // Shared across all tesselate calls, while each block's render-type choice uses a fresh
        // random seeded from its position.
        var random = RandomSource.create();
        for (var e : v.blocks().entrySet()) {
            BlockPos pos = e.getKey();
            BlockState state = e.getValue();
            // Only model-shaped blocks go through the model renderer. Liquid blocks skip to the
            // fluid step, and a waterlogged block passes through both.
            if (state.getRenderShape() == RenderShape.MODEL) {
                BakedModel model = blocks.getBlockModel(state);
                long seed = state.getSeed(pos);
                pose.pushPose();
                // The model is drawn at the pose origin, so the translate places it. pos is passed
                // separately so neighbour lookups in Mini can cull hidden faces (checkSides is
                // true).
                pose.translate(pos.getX(), pos.getY(), pos.getZ());
                for (net.minecraft.client.renderer.RenderType type : model.getRenderTypes(state, RandomSource.create(seed), ModelData.EMPTY)) {
                    blocks.getModelRenderer().tesselateBlock(world, model, state, pos, pose,
                        buffers.getBuffer(net.neoforged.neoforge.client.RenderTypeHelper.getMovingBlockRenderType(type)),
                        true, random, seed, OverlayTexture.NO_OVERLAY, ModelData.EMPTY, type);
                }
                pose.popPose();
            }
            FluidState fluid = state.getFluidState();
            if (!fluid.isEmpty()) {
                VertexConsumer to = buffers.getBuffer(net.minecraft.client.renderer.ItemBlockRenderTypes.getRenderLayer(fluid));
                // renderLiquid takes no PoseStack, so Posed applies the current transform to what
                // it writes.
                blocks.renderLiquid(pos, world, new Posed(to, pose.last()), state, fluid);
            }
        }
    }

    /** Applies the pose to the liquid renderer's vertices and normals before passing them on. */
    private static final class Posed implements VertexConsumer {
        private final VertexConsumer to;
        private final org.joml.Matrix4f pose;
        private final org.joml.Matrix3f normal;
        Posed(VertexConsumer to, PoseStack.Pose last) {
            this.to = to;
            // Copied here, so the consumer keeps the transform of this moment even if the stack
            // changes later.
            this.pose = new org.joml.Matrix4f(last.pose());
            this.normal = new org.joml.Matrix3f(last.normal());
        }
        @Override public VertexConsumer addVertex(float x, float y, float z) {
            // w=1 so the translation part of the matrix applies to positions.
            var p = pose.transform(new org.joml.Vector4f(x, y, z, 1));
            to.addVertex(p.x(), p.y(), p.z());
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { to.setColor(r, g, b, a); return this; }
        @Override public VertexConsumer setUv(float u, float v) { to.setUv(u, v); return this; }
        @Override public VertexConsumer setUv1(int u, int v) { to.setUv1(u, v); return this; }
        @Override public VertexConsumer setUv2(int u, int v) { to.setUv2(u, v); return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) {
            // Normals use the 3×3 normal matrix, so translation does not shift them.
            var n = normal.transform(new Vector3f(x, y, z));
            to.setNormal(n.x(), n.y(), n.z());
            return this;
        }
    }

    /** A tiny in-memory world: the map and a flat full light. */
    private record Mini(Map<BlockPos, BlockState> blocks) implements BlockAndTintGetter {
        @Override public BlockState getBlockState(BlockPos pos) {
            // Absent positions read as air, so faces next to empty cells are drawn.
            return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
        }
        @Override public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
            return getBlockState(pos).getFluidState();
        }
        @Override public BlockEntity getBlockEntity(BlockPos pos) { return null; }
        /**
         * Fixed per-face shading when shading is requested; otherwise faces keep full brightness.
         */
        @Override public float getShade(Direction direction, boolean shade) {
            if (!shade) return 1f;
            return switch (direction) {
                case UP -> 1f;
                case DOWN -> 0.5f;
                case NORTH, SOUTH -> 0.8f;
                default -> 0.6f;
            };
        }
        /**
         * Reads the client level's light engine, so it needs a level to be loaded.
         */
        @Override public LevelLightEngine getLightEngine() { return Minecraft.getInstance().level.getLightEngine(); }
        /**
         * Every position reports full light 15, so scenes look the same anywhere.
         */
        @Override public int getBrightness(net.minecraft.world.level.LightLayer layer, BlockPos pos) { return 15; }
        @Override public int getRawBrightness(BlockPos pos, int darkening) { return 15; }
        @Override public int getBlockTint(BlockPos pos, net.minecraft.world.level.ColorResolver resolver) {
            // Fixed tints replace the biome lookup: one for the water resolver, one for foliage,
            // and a third for every other resolver.
            return resolver == net.minecraft.client.renderer.BiomeColors.WATER_COLOR_RESOLVER ? 0x3F76E4
                : resolver == net.minecraft.client.renderer.BiomeColors.FOLIAGE_COLOR_RESOLVER ? 0x59AE30 : 0x79C05A;
        }
        /**
         * The world spans y 0..15; the tallest scene, a river mark, reaches y=14.
         */
        @Override public int getHeight() { return 16; }
        @Override public int getMinBuildHeight() { return 0; }
    }
}
