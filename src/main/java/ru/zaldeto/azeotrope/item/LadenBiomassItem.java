/*
 * A reagent item built with a fixed composition string and simplified veracity. It adds its own
 * foldable info block after whatever blocks the reagent parent supplies. That block's Shift-only
 * lines cover burning and rotting, and the rot line takes ROT_PPM as its argument.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.chem.Veracity;

/**
 * Биомасса, накопившая серу и тяжёлые металлы.
 */
public class LadenBiomassItem extends ReagentItem {

    /**
     * Цвет блока подсказки.
     */
    public static final int COLOUR = 0x9DB24A;

    /**
     * Значение для строки о гниении в подсказке.
     */
    public static final int ROT_PPM = 60;

    public LadenBiomassItem(Properties props) {
        super(props, null,
                "\u0443\u0433\u043b\u0435\u0440\u043e\u0434, \u0441\u0435\u0440\u0430, \u0441\u0432\u0438\u043d\u0435\u0446, \u043a\u0430\u0434\u043c\u0438\u0439, \u0446\u0438\u043d\u043a",
                Veracity.SIMPLIFIED);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<Component> lines = List.of(Component.translatable("azeotrope.mustard_biomass.what"));
        List<Component> more = new ArrayList<>();
        more.add(Component.translatable("azeotrope.mustard_biomass.burn"));
        more.add(Component.translatable("azeotrope.mustard_biomass.rot", ROT_PPM));
        // The parent's blocks come first, and this item's block is appended after them.
        List<TooltipComponent> out = new ArrayList<>(super.extraBlocks(stack));
        out.add(InfoTooltip.folded(COLOUR, lines, more, "azeotrope.mustard_biomass.more"));
        return out;
    }
}
