// Stand-in for JEI's ITooltipBuilder: only the members that azeotrope calls.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.FormattedText;

public interface ITooltipBuilder {
    void add(FormattedText line);
}
