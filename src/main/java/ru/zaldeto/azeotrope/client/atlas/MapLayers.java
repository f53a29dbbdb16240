package ru.zaldeto.azeotrope.client.atlas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.network.MarkSightPayload;

/**
 * What bearings and sightings have revealed, kept as map layers: beacons, signal areas and sites.
 * Stored in a binary form and mergeable with another set of the same layers.
 */
public final class MapLayers {

    /** {@code power} = {@link MarkPower} ordinal */
    public record Beacon(int x, int z, int kind, int number, int power) {}
    /**
     * A signal area is identified by its exact x/z block; depth is carried as stored and written
     * as a single byte.
     */
    public record Area(int x, int z, int depth) {}
    /** {@code icon} = site id. */
    public record Site(int x, int z, String icon) {}

    // the reach of a bearing around its origin
    private static final double FIELD = 125.0 * Math.sqrt(2.0) + 28.0;
    /**
     * Signal count at or above which a bearing is treated as partial and only adds areas instead
     * of replacing those in its field.
     */
    private static final int SIGNALS_MAX = 8;

    /**
     * Keyed by key(kind, number), so a later beacon with the same kind and number replaces the
     * earlier one while keeping its insertion position.
     */
    private static final Map<Integer, Beacon> BEACONS = new LinkedHashMap<>();
    private static final List<Area> AREAS = new ArrayList<>();
    /**
     * Sites, keyed by world position — the one layer NOT wiped on a new reading.
     * Emptied by {@link #clear()}.
     */
    private static final Map<Long, Site> SITES = new LinkedHashMap<>();

    private MapLayers() {}

    public static Collection<Beacon> beacons() { return BEACONS.values(); }
    public static List<Area> areas() { return AREAS; }
    public static Collection<Site> sites() { return SITES.values(); }
    /** The live, mutable site storage. */
    static Map<Long, Site> siteMap() { return SITES; }
    /**
     * Packs x into the high 32 bits and z into the low 32 bits; masking z keeps a negative z from
     * sign-extending over x, e.g. (1, -1) gives 0x00000001_FFFFFFFF.
     */
    static long siteKey(int x, int z) { return ((long) x << 32) | (z & 0xffff_ffffL); }
    public static void removeSite(Site s) { if (SITES.remove(siteKey(s.x(), s.z())) != null) Atlas.touched(); }
    /** Puts the sites into the map by position; returns how many positions were new. */
    static int addSites(Map<Long, Site> into, Collection<Site> add) {
        int added = 0;
        for (Site s : add) if (into.put(siteKey(s.x(), s.z()), s) == null) added++;
        return added;
    }

    /** A beacon is unique by kind and number together. */
    private static int key(int kind, int number) { return kind * 100_000 + number; }

    /**
     * Fold a bearing in, on arrival. Every beacon in the field except dead ones is forgotten before
     * the new reading lands. Signal areas in the field are replaced only when the list is shorter
     * than {@link #SIGNALS_MAX}; a full list only adds to them.
     * <p>
     * A bearing with status 2 is ignored.
     */
    public static void remember(BoxBearingPayload p, double originX, double originZ) {
        // Returning before anything is removed leaves every layer unchanged and no touch is
        // signalled.
        if (p.status() == 2) return;
        // Compared against squared distances so no square root is taken per beacon; FIELD is about
        // 204.8 blocks.
        double limit = FIELD * FIELD;
        // dead beacons are kept across new bearings
        BEACONS.values().removeIf(b -> b.power() != DEAD && sq(b.x() - originX, b.z() - originZ) <= limit);
        // Beacons are added only after the removal pass, so a beacon reported again in this
        // reading survives even though it lies inside the field.
        for (var b : p.beacons()) BEACONS.put(key(b.kind(), b.number()),
                new Beacon(b.x(), b.z(), b.kind(), b.number(), b.power()));
        // With 8 or more signals the old areas in the field stay and addArea only replaces those
        // at the same block.
        if (p.signals().size() < SIGNALS_MAX)
            AREAS.removeIf(a -> sq(a.x() - originX, a.z() - originZ) <= limit);
        for (var s : p.signals()) addArea(new Area(s.x(), s.z(), s.depth()));
        Atlas.touched();
    }

    /** {@link MarkPower#DEAD} ordinal. */
    public static final int DEAD = ru.zaldeto.azeotrope.block.MarkPower.DEAD.ordinal();
    private static final int LINE = ru.zaldeto.azeotrope.block.MarkPower.LINE.ordinal();

    /**
     * Folds in the marks of a sighting. Only the beacons change; signal areas are left alone.
     */
    public static void sight(ru.zaldeto.azeotrope.network.MarkSightPayload p) {
        // Squared radius, matching sq(), so the test is a plain circle around the sighting point.
        double limit = (double) p.radius() * p.radius();
        // within reach, every beacon except LINE ones is replaced by what was seen
        BEACONS.values().removeIf(b -> b.power() != LINE && sq(b.x() - p.x(), b.z() - p.z()) <= limit);
        for (var b : p.marks()) BEACONS.put(key(b.kind(), b.number()),
                new Beacon(b.x(), b.z(), b.kind(), b.number(), b.power()));
        Atlas.touched();
    }

    /**
     * One area per position: a new area replaces any older one at exactly the same block.
     */
    private static void addArea(Area area) {
        // Removing before adding keeps at most one area per block and moves the newer one to the
        // end of the list.
        AREAS.removeIf(a -> a.x() == area.x() && a.z() == area.z());
        AREAS.add(area);
    }

    private static double sq(double dx, double dz) { return dx * dx + dz * dz; }

    public static void clear() { BEACONS.clear(); AREAS.clear(); SITES.clear(); }

    // ---- binary persistence ----

    static void write(DataOutputStream out) throws IOException { write(out, BEACONS.values(), AREAS, SITES.values()); }

    /** Writes the given layers. */
    static void write(DataOutputStream out, Collection<Beacon> beacons, List<Area> areas,
                      Collection<Site> sites) throws IOException {
        // Each section is a count followed by fixed-layout records; kind, power and depth are
        // written as single bytes, so only their low 8 bits survive a round trip.
        out.writeInt(beacons.size());
        for (var b : beacons) {
            out.writeInt(b.x()); out.writeInt(b.z()); out.writeByte(b.kind()); out.writeInt(b.number()); out.writeByte(b.power());
        }
        out.writeInt(areas.size());
        for (var a : areas) { out.writeInt(a.x()); out.writeInt(a.z()); out.writeByte(a.depth()); }
        // sites come last, behind a magic number: an older file without them still reads in full
        out.writeInt(SITES_MAGIC);
        out.writeInt(sites.size());
        for (var s : sites) { out.writeInt(s.x()); out.writeInt(s.z()); out.writeUTF(s.icon()); }
    }

    /**
     * Reads into the given collections; each section holds at most 100 000 entries.
     */
    static void read(DataInputStream in, Map<Integer, Beacon> beacons, List<Area> areas,
                       Map<Long, Site> sites) throws IOException {
        int n = in.readInt();
        // Entries beyond 100 000 are not read, so the stream is left partway through the section
        // and the following sections are misaligned.
        for (int i = 0; i < n && i < 100_000; i++) {
            // Arguments are evaluated left to right, matching the write order x, z, kind, number,
            // power; readByte sign-extends, so byte values above 127 come back negative.
            var b = new Beacon(in.readInt(), in.readInt(), in.readByte(), in.readInt(), in.readByte());
            beacons.put(key(b.kind(), b.number()), b);
        }
        n = in.readInt();
        for (int i = 0; i < n && i < 100_000; i++) {
            var a = new Area(in.readInt(), in.readInt(), in.readByte());
            // Same one-per-block rule as addArea, applied while loading.
            areas.removeIf(o -> o.x() == a.x() && o.z() == a.z());
            areas.add(a);
        }
        // sites are optional: a file written without them ends here
        final int magic;
        // End of stream right after the areas is the normal end of a file without sites; any other
        // EOF still propagates.
        try { magic = in.readInt(); } catch (EOFException ex) { return; }
        // An unexpected value here is treated as no sites section rather than an error.
        if (magic != SITES_MAGIC) return;
        n = in.readInt();
        for (int i = 0; i < n && i < 100_000; i++) {
            var s = new Site(in.readInt(), in.readInt(), in.readUTF());
            sites.put(siteKey(s.x(), s.z()), s);
        }
    }

    /** Clears the layers, then reads them from the stream. */
    static void read(DataInputStream in) throws IOException {
        // Clearing first makes this a full replace; the four-argument form only adds to what is
        // already held.
        clear();
        read(in, BEACONS, AREAS, SITES);
    }

    /** What is already on your map is never covered; returns how many entries were added. */
    static int mergeInto(Map<Integer, Beacon> mineB, List<Area> mineA, Map<Long, Site> mineS,
                           Map<Integer, Beacon> b, List<Area> a, Map<Long, Site> s) {
        int added = 0;
        // Sites are merged first, then beacons, then areas; within each, an existing entry at the
        // same key or block always wins.
        for (var e : s.entrySet()) if (mineS.putIfAbsent(e.getKey(), e.getValue()) == null) added++;
        for (var e : b.entrySet()) if (mineB.putIfAbsent(e.getKey(), e.getValue()) == null) added++;
        for (var e : a) {
            boolean known = false;
            // Linear scan of the existing areas for every incoming one, so the cost grows with the
            // product of both list sizes.
            for (var o : mineA) if (o.x() == e.x() && o.z() == e.z()) { known = true; break; }
            if (!known) { mineA.add(e); added++; }
        }
        return added;
    }

    /** @see #mergeInto */
    static int mergeHere(Map<Integer, Beacon> b, List<Area> a, Map<Long, Site> s) {
        return mergeInto(BEACONS, AREAS, SITES, b, a, s);
    }

    /**
     * Marker written between the areas and the sites; changing it makes sites in existing files
     * unreadable.
     */
    private static final int SITES_MAGIC = 0x415A_5354; // "AZST"
}
