/*
 * Builds the tooltip for a wire block item. When the item's block is a WireBlock, the tier's enum
 * name gives the translation keys. The visible lines show the tier and its throughput with grouped
 * digits, and four detail lines fold behind a "more" key.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import ru.zaldeto.azeotrope.block.WireBlock;

/** The wire's block item; the tooltip shows the wire tier and its throughput. */
public class WireItem extends BlockItem implements TooltipBlocks {
	public WireItem(Block block, Properties props) {
		super(block, props);
	}

	/**
	 * Locale.ROOT keeps the format fixed: 1234567 formats as 1,234,567, then each comma is
	 * swapped.
	 */
	private static String grouped(int value) {
		// Group digits with non-breaking spaces so the number stays on one line.
		return String.format(Locale.ROOT, "%,d", value).replace(',', '\u00A0');
	}

	@Override
	public List<TooltipComponent> extraBlocks(ItemStack stack) {
		// Any other block adds no tooltip blocks.
		if (!(getBlock() instanceof WireBlock wire)) return List.of();
		WireBlock.Tier tier = wire.tier();
		// Lowercasing with Locale.ROOT keeps the key the same on every system locale.
		String key = "azeotrope.wire." + tier.name().toLowerCase(Locale.ROOT);
		List<Component> more = new ArrayList<>();
		more.add(Component.translatable(key + ".more"));
		more.add(Component.translatable("azeotrope.wire.lossless"));
		more.add(Component.translatable("azeotrope.wire.joins"));
		more.add(Component.translatable("azeotrope.wire.water"));
		return List.of(InfoTooltip.folded(0xA9B4BE,
			List.of(Component.translatable(key),
				Component.translatable("azeotrope.wire.throughput", grouped(tier.throughput))),
			more,
			"azeotrope.wire.more"));
	}
}
