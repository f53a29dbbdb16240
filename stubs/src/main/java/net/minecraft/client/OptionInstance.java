// Stand-in for Minecraft's OptionInstance: only the members that azeotrope calls.
package net.minecraft.client;

/** One option value of the game settings. */
public class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initial) {
        this.caption = caption;
        this.value = initial;
    }

    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return caption;
    }
}
