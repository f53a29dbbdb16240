// Stand-in for Minecraft's AbstractButton: only the members that azeotrope calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget that does its one action on a left click or on Enter / Space while focused. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing does nothing in the stand-in; the label is still measured by those who ask.
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible) return false;
        // 257 Enter, 32 Space, 335 keypad Enter
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            // Minecraft plays the click sound before pressing; this stub does not.
            onPress();
            return true;
        }
        return false;
    }
}
