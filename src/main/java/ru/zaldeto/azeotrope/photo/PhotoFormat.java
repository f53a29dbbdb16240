/*
 * Three output shapes, each with a stable string id and a base pixel size. byId turns a stored id
 * back into a shape, and next cycles through the shapes in declaration order.
 */
package ru.zaldeto.azeotrope.photo;

import net.minecraft.network.chat.Component;

/**
 * Output aspect ratio of the photo, with its base pixel resolution.
 */
public enum PhotoFormat {
    SQUARE("square", 256, 256),
    WIDE("wide", 320, 180),
    TALL("tall", 180, 320);

    public final String id;
    public final int width;
    public final int height;

    PhotoFormat(String id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public Component label() {
        return Component.translatable("azeotrope.photo.format." + id);
    }

    public PhotoFormat next() {
        PhotoFormat[] all = values();
        // Wraps around after the last shape: TALL has ordinal 2, so (2 + 1) % 3 = 0 gives SQUARE.
        return all[(ordinal() + 1) % all.length];
    }

    public static PhotoFormat byId(String id) {
        for (PhotoFormat format : values())
            if (format.id.equals(id))
                return format;
        // Unknown, empty or null ids all land here, since equals(null) is false.
        return SQUARE;
    }
}
