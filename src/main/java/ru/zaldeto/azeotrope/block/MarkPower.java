package ru.zaldeto.azeotrope.block;

import net.minecraft.util.StringRepresentable;

/**
 * A marked cabinet's power state.
 */
public enum MarkPower implements StringRepresentable {

    /** Fed from the line. */
    LINE("line"),
    /** Fed from a reserve. */
    RESERVE("reserve"),
    /** Unfed; also what an unknown id reads as. */
    DEAD("dead");

    private final String id;

    MarkPower(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    /**
     * Unknown ids, including null, fall back to DEAD rather than throwing.
     */
    public static MarkPower byId(String id) {
        for (MarkPower v : values()) {
            if (v.id.equals(id)) return v;
        }
        // No match among the ids.
        return DEAD;
    }
}
