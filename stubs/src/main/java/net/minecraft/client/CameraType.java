// Stand-in for Minecraft's CameraType: only the members that azeotrope calls.
package net.minecraft.client;

/** First person, or third person from behind or in front. */
public enum CameraType {
    FIRST_PERSON(true, false),
    THIRD_PERSON_BACK(false, false),
    THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    /** The next type, as F5 steps them: first person, behind, in front, first person again. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
