package ru.zaldeto.azeotrope.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.WireCovers;
import ru.zaldeto.azeotrope.block.entity.WireBlockEntity;

/**
 * Renders the cover plates on wire faces. Pieces are unit-cube planes with
 * the cover material's quads clipped to them: the outer plate, a copy at the
 * plate's inner face, and edge strips framing it.
 *
 * <p>Without a material the dedicated base models are used. Clipped quads are
 * cached per face, material, turn, side and render type.
 */
public class WireCoverModel extends BakedModelWrapper<BakedModel> {
    public static final ModelResourceLocation BASE = ModelResourceLocation
            .standalone(Azeotrope.id("block/wire_cover_base"));
    public static final ModelResourceLocation BASE_CUTOUT = ModelResourceLocation
            .standalone(Azeotrope.id("block/wire_cover_cutout_base"));

    /** Tint index base; plus 100 per host face, plus the material's own index. */
    public static final int TINT_BASE = 1000;

    public WireCoverModel(BakedModel original) {
        super(original);
    }

    private record Key(int face, boolean cutout, @Nullable BlockState material, int turn,
                       @Nullable Direction side, @Nullable RenderType type) {}
    /**
     * min and max are the piece's box in unit-cube coordinates and are flat along the axis of dir;
     * cull is the side query that emits the piece, and null means the unculled pass.
     */
    private record Piece(Direction dir, float[] min, float[] max, @Nullable Direction cull) {}

    private static final Map<Integer, List<Piece>> PIECES = new ConcurrentHashMap<>();
    /**
     * The cache belongs to each wrapped model, and keys hold block states, so it grows with every
     * distinct cover seen during the session.
     */
    private final Map<Key, List<BakedQuad>> cache = new ConcurrentHashMap<>();

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        ChunkRenderTypeSet own = super.getRenderTypes(state, rand, data);
        WireCovers.Cover[] covers = data.get(WireBlockEntity.COVERS);
        if (covers == null) return own;
        // Capacity 7: the wire's own set plus at most one set for each of the six faces.
        List<ChunkRenderTypeSet> all = new ArrayList<>(7);
        all.add(own);
        for (WireCovers.Cover c : covers) if (c != null) all.add(typesOf(c));
        return ChunkRenderTypeSet.union(all);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand,
                                    ModelData data, @Nullable RenderType type) {
        // When the chunk renderer asks for a layer the wire itself does not use, the wire adds
        // nothing, so only cover quads are returned for that layer.
        List<BakedQuad> own = type != null && state != null
                && !super.getRenderTypes(state, rand, data).contains(type)
                ? List.of() : super.getQuads(state, side, rand, data, type);
        WireCovers.Cover[] covers = data.get(WireBlockEntity.COVERS);
        if (covers == null) return own;

        List<BakedQuad> out = null;
        for (int f = 0; f < 6; f++) {
            WireCovers.Cover c = covers[f];
            if (c == null) continue;
            if (type != null && !typesOf(c).contains(type)) continue;
            List<BakedQuad> quads = cache.computeIfAbsent(new Key(f, c.cutout(), c.material(),
                            c.material() == null ? 0 : c.turn(), side, type),
                    WireCoverModel::build);
            if (!quads.isEmpty()) {
                // The list is copied lazily, so when no cover adds quads the original list comes
                // back unchanged.
                if (out == null) out = new ArrayList<>(own);
                out.addAll(quads);
            }
        }
        return out == null ? own : out;
    }

    private static ChunkRenderTypeSet typesOf(WireCovers.Cover c) {
        if (c.material() == null) return ChunkRenderTypeSet.of(RenderType.cutout());
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(c.material());
        // The fixed seed gives the same result on every call, so the layer set stays stable for a
        // material.
        return model.getRenderTypes(c.material(), RandomSource.create(42L), ModelData.EMPTY);
    }

    private static List<BakedQuad> build(Key k) {
        Direction face = Direction.values()[k.face()];
        BakedModel model;
        BlockState state;
        if (k.material() == null) {
            model = Minecraft.getInstance().getModelManager()
                    .getModel(k.cutout() ? BASE_CUTOUT : BASE);
            state = null;
        } else {
            model = Minecraft.getInstance().getBlockRenderer().getBlockModel(k.material());
            state = k.material();
        }

        List<BakedQuad> out = new ArrayList<>();
        for (Piece p : pieces(face, k.cutout())) {
            // Each piece is emitted only under its own cull side, so a hidden face skips the outer
            // plate and strips, while the inner pieces always draw.
            if (p.cull() != k.side()) continue;
            // Turn only the pieces lying in the host plane (plate and its inner
            // copy); the frame around a turned plate stays upright
            int turn = p.dir().getAxis() == face.getAxis() ? k.turn() : 0;
            for (BakedQuad src : sample(model, state, p.dir(), k.type())) {
                BakedQuad q = clip(src, p, face, turn);
                if (q != null) out.add(q);
            }
        }
        return List.copyOf(out);
    }

    /** Cullface quads first, then the unculled pool filtered by face, for models holding quads either way. */
    private static List<BakedQuad> sample(BakedModel model, @Nullable BlockState state, Direction dir,
                                          @Nullable RenderType type) {
        List<BakedQuad> quads = model.getQuads(state, dir, RandomSource.create(42L), ModelData.EMPTY, type);
        if (!quads.isEmpty()) return quads;
        List<BakedQuad> loose = new ArrayList<>();
        for (BakedQuad q : model.getQuads(state, null, RandomSource.create(42L), ModelData.EMPTY, type)) {
            if (q.getDirection() == dir) loose.add(q);
        }
        return loose;
    }

    /** Pieces for a host face, cached per face and cutout flag. */
    private static List<Piece> pieces(Direction face, boolean cutout) {
        // The key is face*2 + cutout, which gives 12 distinct slots for six faces and two flags.
        return PIECES.computeIfAbsent(face.ordinal() * 2 + (cutout ? 1 : 0),
                k -> makePieces(face, cutout));
    }

    private static List<Piece> makePieces(Direction face, boolean cutout) {
        int[] ax = WireCovers.axes(face);
        int n = ax[0];
        boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        // The cover is 2/16 thick, so for example a positive face spans 0.875 to 1 along its
        // normal.
        float t = 0.125f;
        float outer = positive ? 1f : 0f;
        float inner = positive ? 1f - t : t;
        float lo = Math.min(outer, inner), hi = Math.max(outer, inner);

        List<Piece> out = new ArrayList<>();
        // Faceplate plus same-size copy at its inner face
        for (double[] r : WireCovers.rects(cutout)) {
            out.add(flat(face, n, outer, ax[1], (float) r[0], (float) r[2], ax[2], (float) r[1], (float) r[3], face));
            // The inner copy faces the opposite way, so it shows the plate from inside the wire.
            out.add(flat(face.getOpposite(), n, inner, ax[1], (float) r[0], (float) r[2], ax[2], (float) r[1], (float) r[3], null));
        }
        // Side strips framing the plate
        for (int i = 1; i <= 2; i++) {
            int along = ax[i], across = ax[3 - i];
            for (Direction.AxisDirection sign : Direction.AxisDirection.values()) {
                Direction d = Direction.fromAxisAndDirection(Direction.Axis.values()[along], sign);
                float at = sign == Direction.AxisDirection.POSITIVE ? 1f : 0f;
                // The strips lie at the cube's outer bounds (0 or 1) on each in-plane axis and
                // span only the plate's thickness along the normal.
                out.add(flat(d, along, at, across, 0f, 1f, n, lo, hi, d));
            }
        }
        if (cutout) {
            // Inner walls of the central hole
            float h0 = 0.375f, h1 = 0.625f;
            for (int i = 1; i <= 2; i++) {
                int along = ax[i], across = ax[3 - i];
                Direction.Axis axis = Direction.Axis.values()[along];
                // The hole walls face into the hole: the +axis wall sits at 0.375 and the −axis
                // wall at 0.625.
                out.add(flat(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE), along, h0, across, h0, h1, n, lo, hi, null));
                out.add(flat(Direction.fromAxisAndDirection(axis, Direction.AxisDirection.NEGATIVE), along, h1, across, h0, h1, n, lo, hi, null));
            }
        }
        return List.copyOf(out);
    }

    /** Flat box spanning {@code [a0,a1] x [b0,b1]}, fixed at {@code at} on axis {@code n}. */
    private static Piece flat(Direction dir, int n, float at,
                              int a, float a0, float a1, int b, float b0, float b1,
                              @Nullable Direction cull) {
        float[] min = new float[3], max = new float[3];
        min[n] = at; max[n] = at;
        min[a] = a0; max[a] = a1;
        min[b] = b0; max[b] = b1;
        return new Piece(dir, min, max, cull);
    }

    /** Clip one source quad to the piece's rectangle, remapping UVs by position, turned by {@code turn} right angles. */
    @Nullable
    private static BakedQuad clip(BakedQuad src, Piece p, Direction face, int turn) {
        int n = p.dir().getAxis().ordinal();
        // a and b are the two axes other than n, in ascending order: for n=0 they are 1 and 2, for
        // n=1 they are 0 and 2, for n=2 they are 0 and 1.
        int a = n == 0 ? 1 : 0;
        int b = n == 2 ? 1 : 2;

        int[] v = src.getVertices();
        int stride = IQuadTransformer.STRIDE;
        // Quads with fewer than four vertices' worth of data are dropped, which guards the
        // fixed-stride reads below.
        if (v.length < stride * 4) return null;

        float[][] pos = new float[4][];
        float[][] uv = new float[4][];
        for (int i = 0; i < 4; i++) {
            float[] q = new float[3];
            for (int k = 0; k < 3; k++) {
                q[k] = Float.intBitsToFloat(v[i * stride + IQuadTransformer.POSITION + k]);
            }
            pos[i] = q;
            uv[i] = new float[]{
                    Float.intBitsToFloat(v[i * stride + IQuadTransformer.UV0]),
                    Float.intBitsToFloat(v[i * stride + IQuadTransformer.UV0 + 1])
            };
        }

        // Source bounding box; the quad itself must be flat along the normal axis
        float amin = Float.MAX_VALUE, amax = -Float.MAX_VALUE;
        float bmin = Float.MAX_VALUE, bmax = -Float.MAX_VALUE;
        float nmin = Float.MAX_VALUE, nmax = -Float.MAX_VALUE;
        for (float[] q : pos) {
            amin = Math.min(amin, q[a]); amax = Math.max(amax, q[a]);
            bmin = Math.min(bmin, q[b]); bmax = Math.max(bmax, q[b]);
            nmin = Math.min(nmin, q[n]); nmax = Math.max(nmax, q[n]);
        }
        // Source quads that are degenerate within the plane or tilted out of it are skipped,
        // because the bilinear map needs an axis-aligned rectangle.
        if (amax - amin < 1.0e-4f || bmax - bmin < 1.0e-4f || nmax - nmin > 1.0e-4f) return null;

        float loA = Math.max(amin, p.min()[a]), hiA = Math.min(amax, p.max()[a]);
        float loB = Math.max(bmin, p.min()[b]), hiB = Math.min(bmax, p.max()[b]);
        if (hiA - loA < 1.0e-4f || hiB - loB < 1.0e-4f) return null;

        // Map each corner to the source quad's UV by bilinear interpolation.
        // Only clean quads (four corners at distinct patch positions) are
        // handled; anything else is dropped rather than stretched.
        int[] ca = new int[4], cb = new int[4];
        float[][][] corner = new float[2][2][];
        for (int i = 0; i < 4; i++) {
            // Each corner is classed as low or high on each axis by which half of the source box
            // it lies in.
            ca[i] = (pos[i][a] - amin) / (amax - amin) < 0.5f ? 0 : 1;
            cb[i] = (pos[i][b] - bmin) / (bmax - bmin) < 0.5f ? 0 : 1;
            // Two vertices landing on the same corner mean the quad is not a clean rectangle, so
            // it is rejected.
            if (corner[ca[i]][cb[i]] != null) return null;
            corner[ca[i]][cb[i]] = uv[i];
        }

        // The clone keeps colour, normal and light from the source, and only position and UV are
        // rewritten.
        int[] out = v.clone();
        for (int i = 0; i < 4; i++) {
            float na = ca[i] == 0 ? loA : hiA;
            float nb = cb[i] == 0 ? loB : hiB;
            float[] np = new float[3];
            np[n] = p.min()[n];
            np[a] = na;
            np[b] = nb;
            // Turn the UV lookup about the cube centre by whole right angles
            float sa = na, sb = nb;
            for (int r = 0; r < turn; r++) {
                // Each step maps (a,b) to (1−b, a), which is a 90° turn about 0.5; for example
                // (0.2, 0.0) becomes (1.0, 0.2).
                float ra = 1f - sb;
                sb = sa;
                sa = ra;
            }

            // After turning, a point may lie outside the source quad, so it is clamped to the
            // source's edge texels.
            float ta = Mth.clamp((sa - amin) / (amax - amin), 0f, 1f);
            float tb = Mth.clamp((sb - bmin) / (bmax - bmin), 0f, 1f);
            for (int k = 0; k < 2; k++) {
                float value = (1 - ta) * (1 - tb) * corner[0][0][k]
                        + ta * (1 - tb) * corner[1][0][k]
                        + (1 - ta) * tb * corner[0][1][k]
                        + ta * tb * corner[1][1][k];
                out[i * stride + IQuadTransformer.UV0 + k] = Float.floatToRawIntBits(value);
            }
            for (int k = 0; k < 3; k++) {
                out[i * stride + IQuadTransformer.POSITION + k] = Float.floatToRawIntBits(np[k]);
            }
        }

        // Encode the host face and the material's tint index for the colour handler
        int tint = src.isTinted() ? TINT_BASE + face.ordinal() * 100 + src.getTintIndex() : -1;
        return new BakedQuad(out, tint, p.dir(), src.getSprite(), src.isShade(), src.hasAmbientOcclusion());
    }
}
