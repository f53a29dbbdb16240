/*
 * Reads a blueprint's tier from the text in the FINDING data component and uses it for both the
 * name and the info card, each in the phosphor colour. tierOf is the only reader, and getName and
 * extraBlocks both treat a tier of 0 or less as a blank blueprint.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * A blueprint carrying a tier, stored as text in the {@code FINDING} component.
 */
public class BlueprintItem extends Item implements TooltipBlocks {

    /** colour of the blueprint's name and info card */
    public static final int PHOSPHOR = 0x2FBF71;

    /** number of blueprint tiers */
    public static final int TIERS = 5;

    public BlueprintItem(Properties properties) {
        super(properties);
    }

    /** tier on the stack, or 0 for a blank or unreadable blueprint */
    public static int tierOf(ItemStack stack) {
        // A missing component means a blank blueprint.
        String value = stack.get(AzDataComponents.FINDING.get());
        if (value == null) {
            return 0;
        }
        try {
            // Any integer text is taken as it stands, so "3" gives tier 3 and "-2" gives -2, which
            // the callers treat like 0; text that is not an integer falls back to 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public Component getName(ItemStack stack) {
        int tier = tierOf(stack);
        // A positive tier replaces the name with the translation key made from the description id
        // plus ".tier", with the tier as its argument.
        Component name = tier <= 0
                ? super.getName(stack)
                : Component.translatable(getDescriptionId() + ".tier", tier);
        return name.copy().withStyle(s -> s.withColor(TextColor.fromRgb(PHOSPHOR)));
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        int tier = tierOf(stack);
        var what = new ArrayList<Component>();
        what.add(Component.translatable("azeotrope.blueprint.what"));
        // The second line either names the tier granted or says the blueprint is blank.
        what.add(tier > 0
                ? Component.translatable("azeotrope.blueprint.grants", tier)
                : Component.translatable("azeotrope.blueprint.blank"));
        return List.of(InfoTooltip.folded(PHOSPHOR, what,
                List.of(Component.translatable("azeotrope.blueprint.hint")),
                "azeotrope.blueprint.more"));
    }
}
