// Stand-in for Minecraft's KeyMapping: only the members that azeotrope calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * A named key binding: its default key, whether it is held, and the clicks queued since they were last
 * consumed. No keyboard exists; glue ({@link #click}, {@link #setDown}) drives it.
 */
public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * This registers nothing, unlike Minecraft's constructor; Minecraft.keyMappings lists the
     * mappings that input reaches.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Glue: one press of the key (queues a click; {@link #setDown} holds it until released). */
    public void click() {
        clickCount++;
    }

    /** Glue: the key is held down (pressed) or let go (released). */
    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keyCode, int scanCode) {
        if (keyCode == -1) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public boolean matchesMouse(int button) {
        return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }
}
