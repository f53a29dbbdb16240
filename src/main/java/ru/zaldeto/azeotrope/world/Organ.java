package ru.zaldeto.azeotrope.world;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;

/**
 * Органы, которые изнашивают препараты. The id keys the organ's value in the pharma tag and the
 * {@code {{organ:id}}} markup of the guidebook.
 */
public enum Organ {
    /**
     * Each glyph must exist in the icons font; in any other font it draws as a missing character.
     */
    HEART("\ue020"),
    CNS("\ue021"),
    KIDNEY("\ue022"),
    LIVER("\ue023");

    /** The mod's icon font, the same one the chat glyphs come from. */
    private static final ResourceLocation FONT = Azeotrope.id("icons");

    private final String glyph;

    Organ(String glyph) {
        this.glyph = glyph;
    }

    /** Lower-case name: "heart", "cns", "kidney", "liver". */
    public String id() {
        // Renaming a constant changes its id and orphans values saved under the old key.
        return name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "azeotrope.organ." + id();
    }

    /** The organ's glyph in the icon font. */
    public Component icon() {
        return Component.literal(glyph).withStyle(s -> s.withFont(FONT));
    }

    /** The organ with this id, or null for an unknown one. */
    @Nullable
    public static Organ byId(String id) {
        // Case-sensitive: "Heart" gives null.
        for (Organ organ : values()) {
            if (organ.id().equals(id)) return organ;
        }
        return null;
    }
}
