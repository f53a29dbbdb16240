/*
 * Defines a base reagent whose tooltip adds one PharmaTooltip and a PurityTooltip read from the
 * stack. Whether shift is down, checked once per build, decides the optional parts: with shift
 * come the list of products and the cost, and without it only the more-prompt.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.chem.Veracity;

/**
 * Bavarium ammiacate, a base reagent. Its tooltip shows the effect and duration; with shift held it also
 * lists the five reagents it goes into and their cost.
 */
public class ActiveBaseItem extends ReagentItem {

    public static final int COLOUR = 0x60ABB3;

    /**
     * Suffixes under item.azeotrope.; their order is the order they appear in the list.
     */
    private static final String[] INTO = {"sthenic", "focus", "haemo", "thermoreg", "immunogen"};

    public ActiveBaseItem(Properties props) {
        super(props, "Bv-аммиакат", "баварий, азот, водород", Veracity.FICTION, COLOUR);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<TooltipComponent> out = new ArrayList<>();
        // Read once so the product list, cost and prompt all agree within a single tooltip build.
        boolean shift = PharmaTooltip.shiftDown();
        Component feeds = null;
        if (shift) {
            MutableComponent intoList = Component.empty();
            for (int i = 0; i < INTO.length; i++) {
                // The separator goes before every entry but the first, giving "a, b, c" with no
                // trailing comma.
                if (i > 0) intoList.append(", ");
                intoList.append(Component.translatable("item.azeotrope." + INTO[i]));
            }
            feeds = Component.translatable("azeotrope.active_base.into", intoList);
        }
        // The arguments are null when not wanted: feeds and cost only with shift, the more-prompt
        // only without.
        out.add(new PharmaTooltip(COLOUR,
                Component.translatable("azeotrope.active_base.effect"),
                Component.translatable("azeotrope.active_base.duration"),
                feeds, shift ? Component.translatable("azeotrope.active_base.cost") : null,
                shift ? null : Component.translatable("azeotrope.active_base.more")));
        out.add(new PurityTooltip(Purity.read(stack)));
        return out;
    }
}
