// Stand-in for Minecraft's InputConstants: only the members that azeotrope calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Key codes (GLFW's numbers) and keys. No keyboard exists here: a key counts as held from the client's key
 * press glue to its release glue ({@link #setKeyDown}).
 */
public class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;

    private static final java.util.Set<Integer> HELD = new java.util.HashSet<>();

    private InputConstants() {
    }

    /**
     * Ignores the window and reads the held set; the real method asks GLFW for the key's state in
     * that window.
     */
    public static boolean isKeyDown(long window, int key) {
        return HELD.contains(key);
    }

    /** Glue: the key went down or up. */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    /** Where a key comes from: the keyboard by key code or scan code, or the mouse. */
    public static final class Type {
        public static final Type KEYSYM = new Type("key.keyboard");
        public static final Type SCANCODE = new Type("scancode");
        public static final Type MOUSE = new Type("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        private Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + v, this, v));
        }
    }

    /** One key: its type and code, and the name used for translation. */
    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public net.minecraft.network.chat.Component getDisplayName() {
            if (type == Type.KEYSYM && value >= 32 && value < 127) {
                return net.minecraft.network.chat.Component.literal(String.valueOf((char) value));
            }
            return net.minecraft.network.chat.Component.translatable(name);
        }
    }
}
