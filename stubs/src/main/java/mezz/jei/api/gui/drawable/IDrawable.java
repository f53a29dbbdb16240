// Stand-in for JEI's IDrawable: only the members that azeotrope calls.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {

    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
