package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.client.atlas.Atlas;
import ru.zaldeto.azeotrope.client.atlas.AtlasTextures;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.network.BoxScanPayload;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class BoxRadar {

    public static final int MAP = 256;
    public static final int SCALE = 1; // blocks per pixel

    /** Zoom span range in blocks, in steps of 25. */
    public static final int SPAN_MIN = 75;
    public static final int SPAN_MAX = 250;
    public static final int SPAN_STEP = 25;

    /**
     * The saved zoom, snapped down to a step and clamped to the span range.
     */
    public static int span() {
        int s = MiniMapSettings.span();
        // Round down to the nearest step above SPAN_MIN, so 75 + k*25 values stay fixed. Example:
        // 130 becomes 125 and 60 becomes 50; the clamp then raises 50 to 75. floorMod keeps this
        // correct when s is below SPAN_MIN.
        s = s - Math.floorMod(s - SPAN_MIN, SPAN_STEP);
        return Math.max(SPAN_MIN, Math.min(SPAN_MAX, s));
    }

    /**
     * Zooms out (steps > 0) / in (< 0) by whole steps and stores the result.
     *
     * @return whether the span changed
     */
    public static boolean zoom(int steps) {
        int span = span();
        // The clamp applies after stepping, so zooming past either end stops at the limit. The
        // value is stored even when nothing changed, which also rewrites a saved value that was
        // off-step.
        int next = Math.max(SPAN_MIN, Math.min(SPAN_MAX, span + steps * SPAN_STEP));
        boolean changed = next != span;
        MiniMapSettings.span(next);
        return changed;
    }
    public static final ResourceLocation MAP_TEXTURE = Azeotrope.id("dynamic/box_map");

    /**
     * A ping older than STALE ticks is ignored by liveZone, so the display drops back to zone 0
     * once the server stops sending.
     */
    private static final int STALE = 30;       // ping older than this (ticks) — off-grid
    /** 0 none, 1 beeping, 2 steady tone. */
    private static int zone;
    private static float dist;
    /**
     * Starting far in the past means no zone shows before the first ping arrives.
     */
    private static long lastPing = -1000;
    private static int beepCooldown;
    private static Tone tone;
    private static BoxBearingPayload bearing = BoxBearingPayload.none(0);
    private static boolean scanning;
    private static int tabletCharge;

    private static DynamicTexture texture;
    private static int originX;
    private static int originZ;
    private static BlockPos drawnAt;
    private static long drawnTime;
    private static boolean drawnColour;

    private BoxRadar() {}

    public static void ping(int newZone, float newDist) {
        zone = newZone;
        dist = newDist;
        Minecraft mc = Minecraft.getInstance();
        // With no level the stamp is 0, so the ping goes stale as soon as game time passes STALE.
        lastPing = mc.level == null ? 0 : mc.level.getGameTime();
    }

    public static void bearing(BoxBearingPayload payload) {
        bearing = payload;
        // Receiving a bearing ends the request that requestScan started.
        scanning = false;
        tabletCharge = payload.charge();
    }

    /** Request the box bearing from the server. */
    public static void requestScan() {
        scanning = true;
        PacketDistributor.sendToServer(BoxScanPayload.INSTANCE);
    }

    /** Whether a request is in flight — until the bearing arrives. */
    public static boolean scanning() { return scanning; }

    /** Current tablet charge (from the last bearing). */
    public static int tabletCharge() { return tabletCharge; }

    /** Sets the local tablet charge value. */
    public static void tabletCharge(int charge) { tabletCharge = charge; }

    public static BoxBearingPayload bearing() { return bearing; }

    private static boolean holding(Player player) {
        return live(player.getMainHandItem()) || live(player.getOffhandItem());
    }

    private static boolean live(ItemStack stack) {
        // Creative tablet is infinite: display goes forever without a charge
        return stack.is(AzItems.OSTWALD_TABLET.get())
            && (OstwaldTabletItem.charge(stack) > 0
                || OstwaldTabletItem.creative(Minecraft.getInstance().player));
    }

    /** What to display right now: no live tablet / stale ping means off-grid. */
    private static int liveZone() {
        Minecraft mc = Minecraft.getInstance();
        // Pings are only shown while a live tablet is held in either hand; other items give zone
        // 0.
        if (mc.player == null || mc.level == null || !holding(mc.player)) return 0;
        if (mc.level.getGameTime() - lastPing > STALE) return 0;
        return zone;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.isPaused()) return;

        int now = liveZone();
        if (now == 2) {
            // The tone is rebuilt whenever the last one stopped or the sound manager dropped it,
            // so at most one tone plays while zone 2 lasts.
            if (tone == null || tone.isStopped() || !mc.getSoundManager().isActive(tone)) {
                tone = new Tone();
                mc.getSoundManager().play(tone);
            }
            // Resetting here makes the first beep sound right away when the zone falls from 2 to
            // 1.
            beepCooldown = 0;
            return;
        }

        if (now == 1) {
            if (--beepCooldown <= 0) {
                mc.getSoundManager().play(
                    SimpleSoundInstance.forUI(AzSounds.TABLET_PING.get(), 1.0F, 0.8F));
                // Interval 7..30 ticks, by distance 3..16
                float t = Math.max(0, Math.min(1, (dist - 3.0F) / 13.0F));
                // A distance of 3 or less gives 7 ticks, 16 or more gives 30, and 9.5 gives t =
                // 0.5, so 7 + 11.5 rounds to 19 ticks.
                beepCooldown = Math.round(7 + t * 23);
            }
        } else {
            // Outside zone 1 the cooldown resets, so re-entering it beeps on the next tick.
            beepCooldown = 0;
        }
    }

    /** Looping lock tone, played relative to the listener. */
    private static final class Tone extends AbstractTickableSoundInstance {

        Tone() {
            super(AzSounds.TABLET_LOCK.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.looping = true;
            this.delay = 0;
            this.volume = 0.8F;
            this.relative = true;
            // With relative playback and no attenuation, the tone plays at full volume wherever
            // the player is.
            this.attenuation = Attenuation.NONE;
        }

        @Override
        public void tick() {
            // The tone stops itself once the live zone leaves 2, for example when the tablet is
            // put away or the ping goes stale.
            if (liveZone() != 2) stop();
        }
    }

    /** Block coordinate of the texture's top-left corner — for marker→pixel projection. */
    public static int originX() { return originX; }
    public static int originZ() { return originZ; }

    /**
     * Map redraw, centred on the player's block. Height is encoded by brightness,
     * with contour rings every 8 blocks. Skipped while the player stays on the same
     * block, the colour mode is unchanged and fewer than 40 ticks have passed.
     */
    public static void redraw(boolean withColor) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) return;

        if (texture == null) {
            // The texture is created and registered once and reused by every later redraw.
            texture = new DynamicTexture(MAP, MAP, true);
            mc.getTextureManager().register(MAP_TEXTURE, texture);
        }
        NativeImage img = texture.getPixels();
        if (img == null) return;

        BlockPos at = mc.player.blockPosition();
        long now = level.getGameTime();
        // The now >= drawnTime check forces a redraw if game time went backwards, for example
        // after a world change.
        if (at.equals(drawnAt) && now - drawnTime < 40L
                && now >= drawnTime && withColor == drawnColour) return;
        drawnAt = at;
        drawnTime = now;
        drawnColour = withColor;
        // Example: with MAP 256 and SCALE 1 at x = 100, originX is -28, which puts the player at
        // pixel 128.
        originX = at.getX() - (MAP * SCALE) / 2;
        originZ = at.getZ() - (MAP * SCALE) / 2;

        // Snapshot heightmap + water for shading (Y = topmost solid
        // block). Contour rings are computed with 8-block quantization.
        int eye = at.getY();
        int[] h = new int[MAP * MAP];
        boolean[] water = new boolean[MAP * MAP];
        boolean[] inChunk = new boolean[MAP * MAP];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int j = 0; j < MAP; j++) {
            for (int i = 0; i < MAP; i++) {
                int wx = originX + i * SCALE;
                int wz = originZ + j * SCALE;
                int idx = j * MAP + i;
                // Columns in chunks the client does not hold keep inChunk false and later get the
                // unloaded pattern.
                if (!level.hasChunk(wx >> 4, wz >> 4)) continue;
                inChunk[idx] = true;
                // Walk down from the surface through air, leaves, logs and
                // replaceable blocks, at most 32 blocks; fluids stop the walk.
                int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, wx, wz) - 1;
                int guard = 0;
                // The walk goes at most 32 blocks below the surface heightmap and never reaches
                // the minimum build height.
                while (guard++ < 32 && y > level.getMinBuildHeight()) {
                    BlockState state = level.getBlockState(pos.set(wx, y, wz));
                    if ((!state.isAir() && !state.is(BlockTags.LEAVES) && !state.is(BlockTags.LOGS) && !state.canBeReplaced()) || !state.getFluidState().isEmpty()) break;
                    y--;
                }
                h[idx] = y;
                // Water is tested at the final y, which is where fluids stop the walk.
                water[idx] = level.getFluidState(pos.set(wx, y, wz)).is(FluidTags.WATER);
            }
        }

        for (int j = 0; j < MAP; j++) {
            for (int i = 0; i < MAP; i++) {
                int idx = j * MAP + i;
                int r, g, b;
                if (!inChunk[idx]) {
                    // A dim diagonal stripe every fourth pixel marks unloaded chunks.
                    int edge = (i + j) % 4 == 0 ? 0x0E1A13 : 0x08100B;
                    r = edge >> 16;
                    g = (edge >> 8) & 0xFF;
                    b = edge & 0xFF;
                } else if (water[idx]) {
                    // Water: two shades alternating by height parity.
                    int block = (h[idx] % 2 == 0) ? 0x14342F : 0x12302F;
                    r = block >> 16;
                    g = (block >> 8) & 0xFF;
                    b = block & 0xFF;
                } else {
                    // Missing neighbours fall back to the cell's own height, so map edges and
                    // unloaded borders get neither a slope nor a contour.
                    int prev = i > 0 && j > 0 && inChunk[idx - MAP - 1] ? h[idx - MAP - 1] : h[idx];
                    int left = i > 0 && inChunk[idx - 1] ? h[idx - 1] : h[idx];
                    int up = j > 0 && inChunk[idx - MAP] ? h[idx - MAP] : h[idx];

                    // Brightness runs over 80 blocks centred on the player's Y. Example: eye 64
                    // and height 64 give t = 0.5; height 24 or lower gives 0.
                    float t = Math.max(0, Math.min(1, ((h[idx] - (eye - 40)) / 80.0F)));
                    // A slope against the up-left neighbour changes brightness by 12% per block,
                    // capped at ±35%.
                    float shade = 1.0F + Math.max(-0.35F, Math.min(0.35F, (h[idx] - prev) * 0.12F));

                    r = (int) ((18 + t * 50) * shade);
                    g = (int) ((62 + t * 130) * shade);
                    b = (int) ((38 + t * 80) * shade);

                    // Contour ring every 8 blocks — with quantization, not every step.
                    if (Math.floorDiv(h[idx], 8) != Math.floorDiv(left, 8)
                            || Math.floorDiv(h[idx], 8) != Math.floorDiv(up, 8)) {
                        r += 30;
                        g += 45;
                        b += 32;
                    }

                    r = clamp(r);
                    g = clamp(g);
                    b = clamp(b);
                }
                // NativeImage — ABGR
                img.setPixelRGBA(i, j, 0xFF000000 | (b & 0xFF) << 16 | (g & 0xFF) << 8 | (r & 0xFF));
            }
        }
        // Atlas colouring: known chunks are painted over the shading
        if (withColor) {
            // The chunk range covers every chunk the MAP*SCALE window touches. floorDiv handles
            // negative coordinates.
            int cx0 = Math.floorDiv(originX, 16), cz0 = Math.floorDiv(originZ, 16);
            int cx1 = Math.floorDiv(originX + MAP * SCALE - 1, 16);
            int cz1 = Math.floorDiv(originZ + MAP * SCALE - 1, 16);
            for (int cz = cz0; cz <= cz1; cz++) for (int cx = cx0; cx <= cx1; cx++) {
                // Atlas regions are 32x32 chunks and are loaded before any chunk lookup.
                Atlas.ensureRegion(Math.floorDiv(cx, 32), Math.floorDiv(cz, 32));
                if (Atlas.chunk(ChunkPos.asLong(cx, cz)) == null) continue;
                AtlasTextures.paintInto(img, cx * 16 - originX, cz * 16 - originZ, cx, cz, true);
            }
            // Pixels left transparent get the unloaded-chunk pattern
            for (int j = 0; j < MAP; j++) for (int i = 0; i < MAP; i++) {
                // Only pixels the atlas left at alpha 0 are filled in; painted chunks are kept.
                if (img.getPixelRGBA(i, j) >>> 24 != 0) continue;
                // These patterns are already ABGR with alpha set, unlike the RGB ints used above.
                int edge = (i + j) % 4 == 0 ? 0xFF131A0E : 0xFF0B1008;
                img.setPixelRGBA(i, j, edge);
            }
        }
        // The new pixels only reach the GPU after upload.
        texture.upload();
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
