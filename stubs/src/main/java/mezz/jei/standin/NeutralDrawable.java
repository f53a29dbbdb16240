// Stand-in for JEI's drawables: keeps its size, draws nothing.
package mezz.jei.standin;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;

public record NeutralDrawable(int width, int height) implements IDrawable {

    @Override
    public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
    }
}
