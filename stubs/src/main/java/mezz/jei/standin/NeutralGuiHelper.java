// Stand-in for JEI's gui helper: hands out drawables that draw nothing.
package mezz.jei.standin;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import net.minecraft.world.item.ItemStack;

public final class NeutralGuiHelper implements IGuiHelper {
    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new NeutralDrawable(16, 16);
    }

    @Override
    public IDrawable getSlotDrawable() {
        return new NeutralDrawable(18, 18);
    }
}
