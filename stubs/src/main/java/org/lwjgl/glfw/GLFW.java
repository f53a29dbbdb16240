// Stand-in for LWJGL's GLFW: only the key and state constants and the call that azeotrope uses.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

/**
 * Key codes as GLFW numbers them, and the mouse as a device: a button counts as pressed from the press glue to
 * the release glue ({@link #setMouseButton}, called by the client's mouse glue). There is one window, so the
 * handle asked about does not matter.
 */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_1 = 49;
    public static final int GLFW_KEY_9 = 57;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_F = 70;
    public static final int GLFW_KEY_J = 74;
    public static final int GLFW_KEY_M = 77;
    public static final int GLFW_KEY_N = 78;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_TAB = 258;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_END = 269;
    public static final int GLFW_KEY_F3 = 292;
    public static final int GLFW_KEY_F5 = 294;
    public static final int GLFW_KEY_KP_ENTER = 335;

    private static final Set<Integer> PRESSED_BUTTONS = new HashSet<>();

    private GLFW() {
    }

    public static int glfwGetMouseButton(long window, int button) {
        return PRESSED_BUTTONS.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** Glue: the mouse's button went down or up. */
    public static void setMouseButton(int button, boolean pressed) {
        if (pressed) {
            PRESSED_BUTTONS.add(button);
        } else {
            PRESSED_BUTTONS.remove(button);
        }
    }
}
