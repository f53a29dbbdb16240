package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * A report that is blank until a finding is stored on the stack. Its display name and
 * tooltip are derived from that finding.
 */
public class AnalysisReportItem extends Item
{
	public AnalysisReportItem(Properties props)
	{
		super(props);
	}

	/** The finding bound to this report, or "" if it's still blank. */
	public static String finding(ItemStack stack)
	{
		// An absent finding component is reported as "", which every caller treats as a blank
		// report.
		String f = stack.get(AzDataComponents.FINDING.get());
		return f == null ? "" : f;
	}

	@Override
	public Component getName(ItemStack stack)
	{
		String finding = finding(stack);
		// A filled report's name wraps the translated finding; the finding string forms part of
		// the translation key, so each finding needs its own lang entry.
		return finding.isEmpty()
			? super.getName(stack)
			: Component.translatable("item.azeotrope.analysis_report.filled",
				Component.translatable("azeotrope.finding." + finding));
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag)
	{
		String finding = finding(stack);
		if (finding.isEmpty())
			tooltip.add(Component.translatable("azeotrope.report.blank").withStyle(ChatFormatting.DARK_GRAY));
		else
			tooltip.add(Component.translatable("azeotrope.finding." + finding + ".detail").withStyle(ChatFormatting.GRAY));
	}
}
