package ru.zaldeto.azeotrope.photo;

import net.minecraft.network.chat.Component;

/**
 * Optical preset chosen when the camera is wielded, each with its own
 * field-of-view value.
 */
public enum Lens {
    /**
     * The fov values only say that WIDE is wider than NORMAL and TELE is narrower.
     */
    NORMAL("normal", 0.55),
    WIDE("wide", 0.95),
    TELE("tele", 0.26);

    public final String id;
    public final double fov;

    Lens(String id, double fov) {
        this.id = id;
        this.fov = fov;
    }

    public Component label() {
        return Component.translatable("azeotrope.photo.lens." + id);
    }

    /**
     * An unknown or null id falls back to NORMAL instead of failing.
     */
    public static Lens byId(String id) {
        for (Lens l : values())
            if (l.id.equals(id))
                return l;
        return NORMAL;
    }
}
