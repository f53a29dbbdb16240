/*
 * Holds the minimap's client options as static fields, read lazily from a properties file under
 * the game directory and written back whole on change. Every getter and setter calls load first,
 * so the file is read once on first access and the in-memory fields rule after that. Each setter
 * changes one field and calls save, which rewrites every key. setMapUiHalves and span(int) skip
 * the write when the value is unchanged.
 */
package ru.zaldeto.azeotrope.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;

import ru.zaldeto.azeotrope.Azeotrope;

public final class MiniMapSettings {

    /**
     * Pixel sizes the size index selects; load and setSize clamp the index to 0..2, so sizePx
     * never reads outside this array.
     */
    public static final int[] SIZES = {64, 96, 128};

    /**
     * Set before the file is read, so a missing or unreadable file is not retried on later calls
     * and the defaults stay.
     */
    private static boolean loaded;
    private static boolean enabled = true;
    private static boolean right = false;
    /**
     * Index into SIZES, not pixels; the default 1 gives 96.
     */
    private static int size = 1;    
    private static boolean colour = true;
    private static boolean rotate = false;
    private static boolean coords = true;
    private static boolean caves = true;
    private static boolean fauna = true;
    private static boolean legendEyes = true;
    /**
     * Zero or below means no explicit choice, and mapUiHalves then returns its upper limit.
     */
    private static int mapUi = 0;
    private static int span = 150;

    private MiniMapSettings() {
    }

    private static Path file() {
        return Minecraft.getInstance().gameDirectory.toPath()
                .resolve("azeotrope").resolve("minimap.properties");
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Path f = file();
        // With no file yet, the field initialisers act as defaults until the first setter saves.
        if (!Files.isRegularFile(f)) {
            return;
        }
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            p.load(r);
            enabled = Boolean.parseBoolean(p.getProperty("enabled", "true"));
            right = "right".equals(p.getProperty("corner", "left"));
            // Out-of-range sizes are clamped rather than rejected: 5 becomes 2 and -1 becomes 0.
            size = Math.max(0, Math.min(SIZES.length - 1,
                    Integer.parseInt(p.getProperty("size", "1").trim())));
            colour = Boolean.parseBoolean(p.getProperty("colour", "true"));
            rotate = Boolean.parseBoolean(p.getProperty("rotate", "false"));
            coords = Boolean.parseBoolean(p.getProperty("coords", "true"));
            caves = Boolean.parseBoolean(p.getProperty("caves", "true"));
            fauna = Boolean.parseBoolean(p.getProperty("fauna", "true"));
            legendEyes = Boolean.parseBoolean(p.getProperty("legend_eyes", "true"));
            mapUi = Math.max(0, Integer.parseInt(p.getProperty("map_ui", "0").trim()));
            span = Integer.parseInt(p.getProperty("span", "150").trim());
        } catch (IOException | RuntimeException e) {
            Azeotrope.LOG.warn("Azeotrope: minimap settings unreadable, using defaults", e);
        }
    }

    private static void save() {
        Properties p = new Properties();
        p.setProperty("enabled", Boolean.toString(enabled));
        p.setProperty("corner", right ? "right" : "left");
        p.setProperty("size", Integer.toString(size));
        p.setProperty("colour", Boolean.toString(colour));
        p.setProperty("rotate", Boolean.toString(rotate));
        p.setProperty("coords", Boolean.toString(coords));
        p.setProperty("caves", Boolean.toString(caves));
        p.setProperty("fauna", Boolean.toString(fauna));
        p.setProperty("legend_eyes", Boolean.toString(legendEyes));
        p.setProperty("map_ui", Integer.toString(mapUi));
        p.setProperty("span", Integer.toString(span));
        Path f = file();
        try {
            // Creates the folder on first save, since the writer fails if the parent directory is
            // missing.
            Files.createDirectories(f.getParent());
            try (Writer w = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) {
                p.store(w, "Azeotrope minimap");
            }
        } catch (IOException e) {
            Azeotrope.LOG.warn("Azeotrope: could not save minimap settings", e);
        }
    }

    public static boolean enabled() {
        load();
        return enabled;
    }

    public static boolean right() {
        load();
        return right;
    }

    public static int sizeIndex() {
        load();
        return size;
    }

    public static int sizePx() {
        return SIZES[sizeIndex()];
    }

    public static boolean colour() {
        load();
        return colour;
    }

    public static boolean rotate() {
        load();
        return rotate;
    }

    public static boolean coords() {
        load();
        return coords;
    }

    public static boolean caves() {
        load();
        return caves;
    }

    public static boolean fauna() {
        load();
        return fauna;
    }

    public static void setFauna(boolean v) {
        load();
        fauna = v;
        save();
    }

    public static boolean legendEyes() {
        load();
        return legendEyes;
    }

    public static void setLegendEyes(boolean v) {
        load();
        legendEyes = v;
        save();
    }

    public static int span() {
        load();
        return span;
    }

    /**
     * Clamps the stored value to between 2 and twice the GUI scale, and 2 is also the floor when
     * the scale is 0 or 1. Example: guiScale 3 gives max 6; stored 0 returns 6, stored 10 returns
     * 6, stored 1 returns 2.
     */
    public static int mapUiHalves(int guiScale) {
        load();
        int max = Math.max(2, guiScale * 2);
        return mapUi <= 0 ? max : Math.max(2, Math.min(max, mapUi));
    }

    /**
     * Stores the raw value without clamping; mapUiHalves applies the range on read, and an equal
     * value skips the file write.
     */
    public static void setMapUiHalves(int halves) {
        load();
        if (halves != mapUi) {
            mapUi = halves;
            save();
        }
    }

    public static void toggleColour() {
        load();
        colour = !colour;
        save();
    }

    public static void setEnabled(boolean v) {
        load();
        enabled = v;
        save();
    }

    public static void setRight(boolean v) {
        load();
        right = v;
        save();
    }

    /**
     * Clamps as load does, so a caller may step past either end without checking.
     */
    public static void setSize(int v) {
        load();
        size = Math.max(0, Math.min(SIZES.length - 1, v));
        save();
    }

    public static void setColour(boolean v) {
        load();
        colour = v;
        save();
    }

    public static void setRotate(boolean v) {
        load();
        rotate = v;
        save();
    }

    public static void setCoords(boolean v) {
        load();
        coords = v;
        save();
    }

    public static void setCaves(boolean v) {
        load();
        caves = v;
        save();
    }

    /**
     * Setter that shares the getter's name; it writes the file only when the value changes.
     */
    public static void span(int value) {
        load();
        if (value != span) {
            span = value;
            save();
        }
    }
}
