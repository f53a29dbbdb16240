/*
 * Two fixed offers, each carrying the autonomy it adds and a reward upgrade, with translation keys
 * built from the lowercase constant name.
 */
package ru.zaldeto.azeotrope.story;

import java.util.Locale;

import ru.zaldeto.azeotrope.item.Upgrade;

/**
 * предложение Оствальда: прибавка к автономии и улучшение в награду за
 * согласие.
 */
public enum Offer {
    /** награда → MEGA. */
    NETWORK_CONTROL(20),
    /** награда → SOLVENT. */
    CONTAINMENT(15);

    public final int autonomy;

    Offer(int autonomy) {
        this.autonomy = autonomy;
    }

    /**
     * Locale.ROOT keeps the id the same under any default locale: NETWORK_CONTROL becomes
     * network_control, and byId reverses it.
     */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String requestKey() {
        return "azeotrope.offer." + id() + ".request";
    }

    public String acceptedKey() {
        return "azeotrope.offer." + id() + ".accepted";
    }

    public String declinedKey() {
        return "azeotrope.offer." + id() + ".declined";
    }

    public String titleKey() {
        return "azeotrope.offer." + id() + ".title";
    }

    /**
     * The switch covers every constant with no default, so a new constant will not compile until
     * it gets a reward here.
     */
    public Upgrade reward() {
        return switch (this) {
            case NETWORK_CONTROL -> Upgrade.MEGA;
            case CONTAINMENT -> Upgrade.SOLVENT;
        };
    }

    /**
     * Returns null for an unknown id.
     */
    public static Offer byId(String id) {
        for (Offer o : values()) {
            if (o.id().equals(id)) {
                return o;
            }
        }
        return null;
    }
}
