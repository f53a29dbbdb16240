/*
 * Defines a reagent item set up at construction with an optional formula, an optional elements
 * string, a veracity and a name colour, where colour 0 keeps the default name style. The tooltip
 * gets a formula image when a formula is set, its text resolved by Chemical.text with a key built
 * from the item's registry path. A purity row appears only when the stack stores a purity, and the
 * veracity label only when the config enables it.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.chem.Chemical;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * A reagent. Each carries an optional displayed formula, a veracity and an optional name colour.
 */
public class ReagentItem extends Item implements TooltipBlocks {

    @Nullable private final String formula;
    @Nullable private final String elements;
    private final Veracity veracity;
    /**
     * 0 is the sentinel for no colour, as used in getName.
     */
    private final int colour;

    public ReagentItem(Properties props, @Nullable String formula, Veracity veracity) {
        // The shorter constructors fill in null elements and colour 0.
        this(props, formula, null, veracity);
    }

    public ReagentItem(Properties props, @Nullable String formula, @Nullable String elements, Veracity veracity) {
        this(props, formula, elements, veracity, 0);
    }

    public ReagentItem(Properties props, @Nullable String formula, @Nullable String elements,
                       Veracity veracity, int colour) {
        super(props);
        this.formula = formula;
        this.elements = elements;
        this.veracity = veracity;
        this.colour = colour;
    }

    /** Purity row, only when the stack carries a purity. */
    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        Float purity = stack.get(AzDataComponents.PURITY.get());
        // No default is assumed here: a stack without purity gets no row, and the stored value is
        // passed unclamped, since PurityTooltip clamps only when it computes percent.
        return purity == null ? List.of() : List.of(new PurityTooltip(purity));
    }

    public Veracity veracity() { return veracity; }

    /** The base RGB of the name, 0 if not set. */
    public int nameColour() { return colour; }

    @Override
    public Component getName(ItemStack stack) {
        Component base = super.getName(stack);
        // Because 0 means unset, pure black cannot be chosen as a name colour.
        return colour == 0 ? base :
                base.copy().withStyle(s -> s.withColor(TextColor.fromRgb(colour)));
    }

    private String id() {
        var key = BuiltInRegistries.ITEM.getKey(this);
        // A null key falls back to an empty path.
        return key == null ? "" : key.getPath();
    }

    /** Formula image only when a formula is set. */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        if (formula == null) return Optional.empty();
        // The registry path picks the formula key, and Chemical.text receives the constructor
        // formula alongside it.
        String shown = Chemical.text(Chemical.formulaKey(id()), formula);
        return Optional.of(new FormulaTooltip(shown));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        if (AzConfig.SHOW_VERACITY_TOOLTIPS.get()) tooltip.add(veracity.label());
    }
}
