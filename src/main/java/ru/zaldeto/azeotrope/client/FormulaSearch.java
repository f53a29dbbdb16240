package ru.zaldeto.azeotrope.client;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import ru.zaldeto.azeotrope.chem.Chemical;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;

/**
 * Makes chemical formulas searchable in item lists.
 *
 * <p>The formula is added as text tooltip lines- as written and, when different, in its plain spelling-
 * so text search can find it, and those lines are removed again when the tooltip is drawn, where the
 * formula image already shows it.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class FormulaSearch {

    /**
     * Adds the formula lines to tooltips gathered without a player, as for the search index.
     */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Tooltips gathered with a player are the ones shown on screen; adding text there would
        // repeat the image.
        if (event.getEntity() != null) return; // only tooltips gathered without a player get the text lines
        if (!(event.getItemStack().getTooltipImage().orElse(null)
                instanceof FormulaTooltip formula)) return;

        // The formula as written always goes in, so search matches the exact spelling.
        event.getToolTip().add(Component.literal(formula.formula()));
        String plain = Chemical.plain(formula.formula());
        // The plain spelling is added only when it differs, so an identical line never appears
        // twice.
        if (!plain.equals(formula.formula())) {
            event.getToolTip().add(Component.literal(plain));
        }
    }

    /**
     * When a tooltip is drawn, removes the formula lines; the image stands in for them. Lines are matched by
     * their text, not their position, since other mods may add lines anywhere.
     */
    @SubscribeEvent
    public static void onRender(RenderTooltipEvent.GatherComponents event) {
        if (!(event.getItemStack().getTooltipImage().orElse(null)
                instanceof FormulaTooltip formula)) return;

        // The plain spelling must be worked out the same way as in onTooltip, or the added line
        // would not be matched and stays visible.
        String plain = Chemical.plain(formula.formula());
        // Only text lines are checked; image elements have no left side and are kept.
        event.getTooltipElements().removeIf(element -> element.left().map(line -> {
            String text = line.getString();
            return text.equals(formula.formula()) || text.equals(plain);
        }).orElse(false));
    }

    private FormulaSearch() {
    }
}
