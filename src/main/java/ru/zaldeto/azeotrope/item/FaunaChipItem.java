/*
 * A chip item that stores a 24-bit RGB colour in a data component and reads DEFAULT when the
 * component is absent. Its name is always white, and its folded tooltip shows a dot drawn in the
 * stored colour.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

public class FaunaChipItem extends Item implements TooltipBlocks {
    public static final int DEFAULT = 0xE04B4B;

    /**
     * Eight preset colours; the first matches DEFAULT.
     */
    public static final int[] COLOURS = {
            0xE04B4B,
            0xE8A24C,
            0xF2E14C,
            0x2FBF71,
            0x4BE0C8,
            0x41A6E0,
            0x9B6BE0,
            0xFFFFFF
    };

    public FaunaChipItem(Properties props) { super(props); }

    public static int colour(ItemStack stack) {
        Integer c = stack.get(AzDataComponents.FAUNA_COLOUR.get());

        // Masking drops any high bits: 0xFF41A6E0 reads as 0x41A6E0.
        return c == null ? DEFAULT : (c & 0xFFFFFF);
    }

    public static ItemStack make(int colour) {
        ItemStack stack = new ItemStack(AzItems.FAUNA_CHIP.get());

        // Masked on write as well, so stored values stay within 24 bits.
        stack.set(AzDataComponents.FAUNA_COLOUR.get(), colour & 0xFFFFFF);

        return stack;
    }

    @Override
    public Component getName(ItemStack stack) {
        // Copied into a mutable component so the white style overrides the name's usual colouring
        // without changing the component super returns.
        return super.getName(stack).copy().withStyle(ChatFormatting.WHITE);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        int c = colour(stack);

        return List.of(InfoTooltip.folded(
                0x41A6E0,
                List.of(
                        Component.translatable("azeotrope.fauna_chip.what"),
                        Component.translatable("azeotrope.fauna_chip.colour",
                                Component.literal("●").withStyle(st -> st.withColor(TextColor.fromRgb(c))))
                ),
                List.of(
                        Component.translatable("azeotrope.fauna_chip.how"),
                        Component.translatable("azeotrope.fauna_chip.recolour")
                ),
                "azeotrope.fauna_chip.more"
        ));
    }
}
