/*
 * Keeps a list of dimension-qualified charge positions on the item and fires them together.
 * Clicking a ready ChargeBlock toggles it in the list and sets its armed state to match, up to
 * LIMIT entries. Using the item in the air walks the list on the server. Linked charges in the
 * user's dimension that are loaded and still ready detonate, while ones in other dimensions or
 * unloaded chunks stay linked, and the rest are dropped. The list is written back through
 * setLinked, and a 20-tick cooldown follows each firing.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.block.ChargeBlock;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/** A detonator: bind ready charges by clicking them, then use it to fire every linked charge.
 * Links accumulate up to {@link #LIMIT}; clicking a linked charge again unlinks it. */
public class DetonatorItem extends Item implements TooltipBlocks {
	/**
	 * Maximum number of stored links. It is checked only when adding, so unlinking still works on
	 * a full detonator.
	 */
	public static final int LIMIT = 16;

	public DetonatorItem(Properties props) {
		super(props);
	}

	private static List<GlobalPos> linked(ItemStack stack) {
		List<GlobalPos> v = stack.get(AzDataComponents.LINKED.get());
		// A missing component reads as an empty immutable list, so callers copy it into an
		// ArrayList before changing it.
		return v == null ? List.of() : v;
	}

	private static void setLinked(ItemStack stack, List<GlobalPos> list) {
		// List.copyOf stores an unmodifiable copy, so later changes to the caller's working list
		// do not reach the stack.
		stack.set(AzDataComponents.LINKED.get(), List.copyOf(list));
	}

	@Override
	public List<TooltipComponent> extraBlocks(ItemStack stack) {
		int count = linked(stack).size();
		return List.of(InfoTooltip.folded(11121854,
				List.of(Component.translatable("azeotrope.detonator.what"),
						Component.translatable("azeotrope.detonator.linked", count, LIMIT)),
				List.of(Component.translatable("azeotrope.detonator.bind"),
						Component.translatable("azeotrope.detonator.fire")),
				"azeotrope.detonator.more"));
	}

	@Override
	public InteractionResult useOn(UseOnContext ctx) {
		Level level = ctx.getLevel();
		BlockPos pos = ctx.getClickedPos();
		BlockState state = level.getBlockState(pos);
		Player player = ctx.getPlayer();
		// Only a ready charge clicked by a player is handled; anything else passes on to other
		// interactions.
		if (!(state.getBlock() instanceof ChargeBlock charge && charge.ready(state) && player != null)) {
			return InteractionResult.PASS;
		}
		if (level.isClientSide) {
			return InteractionResult.SUCCESS;
		}
		ItemStack self = ctx.getItemInHand();
		// immutable() makes the stored position independent of the context's BlockPos. GlobalPos
		// equality on dimension and position lets remove find an existing link.
		GlobalPos here = GlobalPos.of(level.dimension(), pos.immutable());
		List<GlobalPos> list = new ArrayList<>(linked(self));
		// A charge that is already linked is unlinked and disarmed before the limit check. With 16
		// links, clicking a linked charge leaves 15, while clicking a new one is refused as full.
		if (list.remove(here)) {
			ChargeBlock.setArmed(level, pos, false);
			setLinked(self, list);
			player.displayClientMessage(Component.translatable("azeotrope.detonator.unbound", list.size())
					.withStyle(ChatFormatting.GRAY), true);
			return InteractionResult.CONSUME;
		}
		if (list.size() >= LIMIT) {
			player.displayClientMessage(Component.translatable("azeotrope.detonator.full", LIMIT)
					.withStyle(ChatFormatting.RED), true);
			return InteractionResult.CONSUME;
		}
		list.add(here);
		ChargeBlock.setArmed(level, pos, true);
		setLinked(self, list);
		player.displayClientMessage(Component.translatable("azeotrope.detonator.bound", list.size())
				.withStyle(ChatFormatting.AQUA), true);
		return InteractionResult.CONSUME;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack self = player.getItemInHand(hand);
		if (level.isClientSide) {
			return InteractionResultHolder.sidedSuccess(self, true);
		}
		List<GlobalPos> list = linked(self);
		if (list.isEmpty()) {
			player.displayClientMessage(Component.translatable("azeotrope.detonator.empty")
					.withStyle(ChatFormatting.GRAY), true);
			return InteractionResultHolder.fail(self);
		}
		level.playSound(null, player.blockPosition(), SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.9f, 0.7f);
		int fired = 0;
		List<GlobalPos> kept = new ArrayList<>();
		for (GlobalPos target : list) {
			if (!target.dimension().equals(level.dimension())) {
				kept.add(target); // charges in another dimension stay linked
				continue;
			}
			// Only loaded positions are inspected, so firing does not load chunks.
			if (level instanceof ServerLevel server && level.isLoaded(target.pos())) {
				BlockState there = level.getBlockState(target.pos());
				if (there.getBlock() instanceof ChargeBlock charge && charge.ready(there)) {
					charge.detonate(server, target.pos());
					fired++;
				}
				// Removed or already-fired charges drop out of the array.
			} else {
				kept.add(target); // unloaded chunk: held for another pass
			}
		}
		// The loop reads the stored list and collects survivors separately, so writing kept back
		// removes fired and missing charges in one step.
		setLinked(self, kept);
		player.displayClientMessage(Component.translatable("azeotrope.detonator.fired", fired)
				.withStyle(ChatFormatting.RED), true);
		// 20 ticks, one second, before the detonator can be used again.
		player.getCooldowns().addCooldown(this, 20);
		return InteractionResultHolder.sidedSuccess(self, false);
	}
}
