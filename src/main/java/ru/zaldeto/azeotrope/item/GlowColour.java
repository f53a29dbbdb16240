/*
 * Enumerates the chemical-glow colours, each with a serialized id and a 0xRRGGBB value. It also
 * gives float channel accessors and the glow-stick path derived from the id. A static check at
 * class load makes sure the RAINBOW ordering contains every constant exactly once.
 */
package ru.zaldeto.azeotrope.item;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.StringRepresentable;

/**
 * Цвет хим. свечений.
 */
public enum GlowColour implements StringRepresentable {
    BLUE("blue", 0x4C8CFF),
    WHITE("white", 0xE4EEFF),
    CYAN("cyan", 0x4FD8E0),
    GREEN("green", 0x63E85A),
    YELLOW("yellow", 0xF2E14C),
    ORANGE("orange", 0xFF9A3C),
    RED("red", 0xFF4E4E),
    PINK("pink", 0xFF7ACF);

    /**
     * Все цвета в порядке радуги, затем розовый и белый.
     */
    public static final List<GlowColour> RAINBOW = List.of(
            RED, ORANGE, YELLOW, GREEN, CYAN, BLUE, PINK, WHITE
    );

    static {
        // Equal sizes plus containsAll mean the list holds every constant exactly once. A
        // duplicate that pushes out another colour fails containsAll, and the class fails to
        // initialise with IllegalStateException.
        if (RAINBOW.size() != values().length || !RAINBOW.containsAll(Arrays.asList(values()))) {
            throw new IllegalStateException("GlowColour.RAINBOW не покрывает все цвета: " + RAINBOW);
        }
    }

    private final String id;
    private final int rgb;

    GlowColour(String id, int rgb) {
        this.id = id;
        this.rgb = rgb;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /** Цвет в формате 0xRRGGBB. */
    public int rgb() {
        return rgb;
    }

    public float red() {
        // Each channel is shifted down, masked to 8 bits and scaled to 0..1; for RED (0xFF4E4E),
        // red() is 1.0 and green() is 78/255 ≈ 0.306.
        return ((rgb >> 16) & 0xFF) / 255f;
    }

    public float green() {
        return ((rgb >> 8) & 0xFF) / 255f;
    }

    public float blue() {
        return (rgb & 0xFF) / 255f;
    }

    /** Путь палочки этого свечения. */
    public String path() {
        // For example, RED gives "glow_stick_red".
        return "glow_stick_" + id;
    }
}
