/*
 * Tells tablet holders where sealed black boxes are, working from the per-level BoxIndex. Every
 * INTERVAL ticks, each qualifying player gets a ping with a zone and the distance to the nearest
 * box within 18 blocks. A key-press scan costs the tablet 1000 charge and returns a bearing:
 * blurred box positions plus nearby network marks. The result is cached per player in SCANS and
 * replayed for free when the player scans again soon and close by. Creative players get a fresh
 * bearing each time, with no charge spent and no cache used.
 */
package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.network.BoxPingPayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Поиск чёрных ящиков планшетом: периодический пинг ближайшего ящика
 * и разовый скан с пеленгом по клавише.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class BoxDetector {

    /** Дистанция, на которой ящик слышен. */
    public static final double HEAR = 16;

    /** Дистанция захвата ящика. */
    public static final double LOCK = 3;

    /** Период пинга в тиках. */
    private static final int INTERVAL = 10;

    /** Дальность поиска, если в поле рядом ящиков нет. */
    private static final double MAP_RANGE = 4096;

    public static final int CIRCLE = 28;

    private record Scan(long time, BlockPos at, BoxBearingPayload result) {}

    private static final Map<UUID, Scan> SCANS = new HashMap<>();

    /**
     * Скан по клавише. Стоит заряда планшета; повторный скан недалеко от
     * прошлой точки в течение 200 тиков отдаёт прежний результат бесплатно.
     */
    public static void scan(ServerPlayer player) {
        ItemStack tablet = OstwaldTabletItem.inHand(player);
        if (tablet.isEmpty()) return;

        long now = player.serverLevel().getGameTime();
        var last = SCANS.get(player.getUUID());

        // Creative scans skip both the cache and the charge, and they report the tablet's full
        // capacity as the charge.
        if (OstwaldTabletItem.creative(player)) {
            PacketDistributor.sendToPlayer(player,
                    bearing(player).withCharge(OstwaldTabletItem.capacity(tablet)));
            return;
        }

        BoxBearingPayload result;
        // Reuse needs a stored scan under 200 ticks old, taken no later than now, and made less
        // than HEAR blocks from the current block. For example, a scan at tick 1000 on the same
        // spot is reused at tick 1199 but paid for again at 1200.
        if (last != null && now - last.time() < 200
                && now >= last.time() && last.at().closerThan(player.blockPosition(), HEAR)) {
            result = last.result();
        } else if (!OstwaldTabletItem.spend(tablet, 1000)) {
            // Заряда не хватило: отказ с текущим зарядом.
            var denied = new BoxBearingPayload(2,
                    OstwaldTabletItem.charge(tablet), List.of(), List.of());
            PacketDistributor.sendToPlayer(player, denied);
            return;
        } else {
            result = bearing(player);
            SCANS.put(player.getUUID(), new Scan(now, player.blockPosition(), result));
        }

        // Charge is read after any spending, so the client sees what is left; a reused result is
        // re-stamped with the current charge.
        int charge = OstwaldTabletItem.charge(tablet);
        PacketDistributor.sendToPlayer(player, result.withCharge(charge));
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.getGameTime() % INTERVAL != 0) return;

        if (level.players().isEmpty()) return;
        // The index is fetched lazily, at most once per tick, and only when some player qualifies.
        BoxIndex index = null;

        for (ServerPlayer player : level.players()) {
            if (!holdsTablet(player)) continue;
            if (player.isSpectator()) continue;

            if (index == null) index = BoxIndex.get(level);
            // The search reaches 18 blocks, a little past HEAR, so a box found just beyond 16
            // blocks still reports its distance but gets zone 0.
            BlockPos box = index.nearest(level, player.blockPosition(), 18.0, true);

            // Зона: 2 — захват, 1 — слышно, 0 — тишина.
            int zone = 0;
            float dist = 0;
            if (box != null) {
                // This is the exact distance from the player to the block centre, while nearest
                // compared whole block coordinates, so the two can differ by under a block.
                dist = (float) player.position().distanceTo(Vec3.atCenterOf(box));
                zone = dist <= LOCK ? 2
                        : dist <= HEAR ? 1 : 0;
            }
            PacketDistributor.sendToPlayer(player, new BoxPingPayload(zone, dist));
        }
    }

    /**
     * Пеленг: до восьми ближайших ящиков в поле, а если их нет — ближайший
     * в пределах {@link #MAP_RANGE}; плюс метки сети поблизости.
     */
    public static BoxBearingPayload bearing(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        BoxIndex index = BoxIndex.get(level);
        var beacons = beacons(level, player);

        // Gets boxes within FIELD horizontally, at most eight, nearest first; the index drops
        // opened boxes in loaded chunks along the way.
        List<BlockPos> boxes = index.within(level, player.blockPosition(), FIELD, 8);
        if (boxes.isEmpty()) {
            // The fallback ignores height and keeps only the single nearest box. Status 0 with no
            // signals means nothing was found even within MAP_RANGE.
            BlockPos nearest = index.nearest(level, player.blockPosition(), MAP_RANGE, false);
            if (nearest == null) return new BoxBearingPayload(0, 0, List.of(), beacons);
            boxes = List.of(nearest);
        }

        List<BoxBearingPayload.Signal> signals = new ArrayList<>();
        for (BlockPos box : boxes) signals.add(signal(level, player, box));
        // Charge is left at 0 here; scan fills it in with withCharge.
        return new BoxBearingPayload(1, 0, signals, beacons);
    }

    private static List<BoxBearingPayload.Beacon> beacons(ServerLevel level, ServerPlayer player) {
        var out = new ArrayList<BoxBearingPayload.Beacon>();
        for (var m : MarkNetwork.get(level).within(player.blockPosition(), FIELD, 16)) {
            // Marks with DEAD power are left out. Kind and power are sent as enum ordinals, so
            // reordering those enums changes what the client receives.
            if (m.power() == ru.zaldeto.azeotrope.block.MarkPower.DEAD) continue;
            out.add(new BoxBearingPayload.Beacon(m.pos().getX(), m.pos().getZ(),
                    m.kind().ordinal(), m.number(), m.power().ordinal()));
        }
        return out;
    }

    /** Радиус поля поиска. */
    private static final double FIELD = 125 * Math.sqrt(2) + 28;

    /**
     * Сигнал смещён от ящика на 6–20 блоков в сторону, заданную хешем позиции
     * и сида, так что точную клетку он не выдаёт. Высота округлена до пяти.
     */
    private static BoxBearingPayload.Signal signal(ServerLevel level, ServerPlayer player, BlockPos box) {
        // Mixing the packed position with the world seed gives each box a fixed offset, so
        // repeated scans point to the same spot, while a different seed moves it.
        long h = mix(box.asLong() ^ level.getSeed());
        double angle = (h & 0xFFFF) / 65536.0 * Math.PI * 2;
        // Bits 16–23 give 0–255, which is scaled to 6–20 blocks; for example, 128 gives 6 +
        // 128/255·14 ≈ 13.0.
        double shift = 6 + ((h >>> 16) & 0xFF) / 255.0 * 14; // блоков
        int cx = Mth.floor(box.getX() + 0.5 + Math.cos(angle) * shift);
        int cz = Mth.floor(box.getZ() + 0.5 + Math.sin(angle) * shift);
        // The height difference is rounded to a multiple of five: 23 becomes 25, and −12 becomes
        // −10.
        int dy = Math.round((box.getY() - player.getBlockY()) / 5f) * 5;

        int depth = BoxIndex.get(level).onSurface(box) ? 1 : 2;
        return new BoxBearingPayload.Signal(cx, cz, dy, depth);
    }

    private static long mix(long x) {
        x ^= x >>> 33;
        x *= 0xff51afd7ed558ccdL;
        x ^= x >>> 33;
        x *= 0xc4ceb9fe1a85ec53L;
        x ^= x >>> 33;
        return x;
    }

    /** Держит ли игрок планшет с зарядом (в творческом режиме заряд не нужен). */
    public static boolean holdsTablet(ServerPlayer player) {
        // The main hand is checked before the off hand. Either hand counts if it holds a tablet
        // with charge, or any tablet when the player is in creative mode.
        for (ItemStack stack : List.of(player.getMainHandItem(), player.getOffhandItem())) {
            if (stack.is(AzItems.OSTWALD_TABLET.get())
                    && (OstwaldTabletItem.charge(stack) > 0 || OstwaldTabletItem.creative(player)))
                return true;
        }
        return false;
    }

    private BoxDetector() {}
}
