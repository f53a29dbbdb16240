package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.AzWrenchEvents;
import ru.zaldeto.azeotrope.registry.AzTags;

/**
 * The wrench. Sneak + right-click a wrenchable block to have {@link AzWrenchEvents}
 * operate on it; each successful operation costs one durability.
 */
public class WrenchItem extends Item {
	public WrenchItem(Properties props) {
		super(props);
	}

	@Override
	public InteractionResult useOn(UseOnContext ctx) {
		// Without sneaking the click belongs to the block as usual, so it never spends a wrench use.
		if (ctx.getPlayer() == null || !ctx.getPlayer().isSecondaryUseActive())
			return InteractionResult.PASS;
		BlockState state = ctx.getLevel().getBlockState(ctx.getClickedPos());
		if (!state.is(AzTags.WRENCHABLE))
			return InteractionResult.PASS; // other blocks: ordinary interaction / placement
		// The client reports success without changing anything; the real operation runs only on
		// the server.
		if (ctx.getLevel().isClientSide) return InteractionResult.SUCCESS;

		boolean done = AzWrenchEvents.operate((ServerLevel) ctx.getLevel(),
			ctx.getClickedPos(), state, ctx.getPlayer(), ctx.getItemInHand());
		// Durability is spent only when the operation reports success, and always from the
		// main-hand slot even if the wrench was used from the off hand.
		if (done) ctx.getItemInHand().hurtAndBreak(1, ctx.getPlayer(), EquipmentSlot.MAINHAND);
		// CONSUME is returned even when nothing was done, so the click does not fall through to
		// block placement.
		return InteractionResult.CONSUME;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.translatable("azeotrope.wrench.rotate").withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("azeotrope.wrench.dismantle").withStyle(ChatFormatting.GRAY));
	}
}
