/*
 * Lists the processing stages of a photo, each with a string id used for lookup and a translation
 * key for its label. Only the latent and developed stages react to light.
 */
package ru.zaldeto.azeotrope.photo;

import net.minecraft.network.chat.Component;

/** Этап обработки снимка. */
public enum Stage {
    BLANK("blank"),
    LATENT("latent"),
    DEVELOPED("developed"),
    FIXED("fixed"),
    FOGGED("fogged");

    public final String id;

    Stage(String id) {
        this.id = id;
    }

    public Component label() {
        return Component.translatable("azeotrope.photo.stage." + id);
    }

    /** Свет ещё способен это тронуть. */
    public boolean lightSensitive() {
        return this == LATENT || this == DEVELOPED;
    }

    public static Stage byId(String id) {
        for (Stage stage : values()) {
            if (stage.id.equals(id)) {
                return stage;
            }
        }
        // An unknown or null id falls back to BLANK instead of failing.
        return BLANK;
    }
}
