/*
 * Turns exposed cyanotype sheets into prints and lets prints be viewed, with one class serving
 * both forms through the developed flag. A sheet is developed in one of two ways. Clicking a water
 * block or water cauldron goes through useOn, and using it while standing in water goes through
 * use. Both call develop, which copies the FRAME string and any format, lens and filter values
 * onto a new stack, and then announce plays the sound and message. A missing or empty frame means
 * the sheet was never exposed. Developed prints show a tooltip image and, on use, send their frame
 * to the player's client.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.PhotoPayload;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.PhotoTooltip;
import ru.zaldeto.azeotrope.photo.Tone;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Cyanotype paper: exposed sheets develop into prints in water; developed prints can be viewed. */
public class CyanotypeItem extends Item {
	/**
	 * Fixed at construction. False gives the sheet behaviour (develop in water), true the print
	 * behaviour (tooltip image and viewing).
	 */
	private final boolean developed;

	public CyanotypeItem(boolean developed, Properties props) {
		super(props);
		this.developed = developed;
	}

	public boolean developed() {
		return developed;
	}

	/**
	 * Returns the FRAME component, or "" when it is absent, so callers test isEmpty rather than
	 * null. An empty result means nothing was exposed.
	 */
	public static String frame(ItemStack stack) {
		String v = stack.get(AzDataComponents.FRAME.get());
		return v == null ? "" : v;
	}

	@Override
	public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> out, TooltipFlag flag) {
		if (!developed) {
			// Sheets show a latent-image or an unexposed line depending on whether a frame is
			// stored, followed by the develop hint.
			boolean hasImage = !frame(stack).isEmpty();
			out.add(Component.translatable(hasImage ? "azeotrope.photo.latent" : "azeotrope.photo.unexposed")
					.withStyle(hasImage ? ChatFormatting.GRAY : ChatFormatting.RED));
			out.add(Component.translatable("azeotrope.photo.develop").withStyle(ChatFormatting.DARK_GRAY));
			return;
		}
		out.add(Component.translatable("azeotrope.photo.look").withStyle(ChatFormatting.DARK_GRAY));
	}

	@Override
	public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
		if (!developed) {
			return Optional.empty(); // raw paper carries no image worth building
		}
		String id = frame(stack);
		if (id.isEmpty()) {
			return Optional.empty();
		}
		// The format id falls back to "" when the component is absent, before PhotoFormat.byId
		// resolves it.
		return Optional.of(new PhotoTooltip(id,
				PhotoFormat.byId(stack.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), "")), Tone.CYAN));
	}

	@Override
	public InteractionResult useOn(UseOnContext ctx) {
		// Prints are not developed again, and develop needs a player to message, so both cases
		// pass to other handlers.
		if (developed || ctx.getPlayer() == null) {
			return InteractionResult.PASS;
		}
		Level level = ctx.getLevel();
		BlockPos pos = ctx.getClickedPos();
		BlockState state = level.getBlockState(pos);
		// Water counts if the clicked position holds a water fluid or is a water cauldron or water
		// block. A cauldron has no fluid state of its own, so it passes only through the block
		// test.
		boolean water = level.getFluidState(pos).is(FluidTags.WATER)
				|| state.is(Blocks.WATER_CAULDRON) || state.is(Blocks.WATER);
		if (!water) {
			return InteractionResult.PASS;
		}
		// The client only reports success so the hand swings; the item change happens on the
		// server alone.
		if (level.isClientSide) {
			return InteractionResult.SUCCESS;
		}
		ItemStack sheet = ctx.getItemInHand();
		ItemStack print = develop(sheet, ctx.getPlayer());
		if (print == null) {
			return InteractionResult.CONSUME; // nothing exposed: kept, but say so
		}
		// The cauldron is lowered only after develop has succeeded, so a blank sheet costs no
		// water.
		if (state.is(Blocks.WATER_CAULDRON)) {
			LayeredCauldronBlock.lowerFillLevel(state, level, pos);
		}
		replace(ctx.getPlayer(), ctx.getHand(), sheet, print);
		return InteractionResult.CONSUME;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack sheet = player.getItemInHand(hand);
		// On the client this only reports success; the packet and any stack change are
		// server-side.
		if (level.isClientSide) {
			return InteractionResultHolder.sidedSuccess(sheet, true);
		}
		if (developed) {
			if (player instanceof ServerPlayer sp) {
				String photographer = Objects.requireNonNullElse(sheet.get(AzDataComponents.PHOTO_FORMAT.get()), "");
				// Only this player receives the payload, and the stack is returned unchanged, so
				// viewing never consumes the print.
				PacketDistributor.sendToPlayer(sp,
						new PhotoPayload(frame(sheet), photographer, Tone.CYAN.id));
			}
			return InteractionResultHolder.sidedSuccess(sheet, false);
		}
		// Using the item in the air requires water at the player's own position, unlike useOn,
		// which checks the clicked block.
		if (!inWater(level, player)) {
			player.displayClientMessage(Component.translatable("azeotrope.photo.need_water")
					.withStyle(ChatFormatting.RED), true);
			return InteractionResultHolder.fail(sheet);
		}
		ItemStack print = develop(sheet, player);
		if (print == null) {
			return InteractionResultHolder.fail(sheet);
		}
		// In creative the sheet is kept and the print goes to the inventory, or is dropped when it
		// does not fit. Otherwise the returned print becomes the result stack for the hand.
		if (player.getAbilities().instabuild) {
			if (!player.addItem(print)) {
				player.drop(print, false);
			}
			announce(level, player);
			return InteractionResultHolder.sidedSuccess(sheet, false);
		}
		announce(level, player);
		return InteractionResultHolder.sidedSuccess(print, false);
	}

	private static boolean inWater(Level level, Player player) {
		// Checks the player's own water state plus the fluid at the player's block position and
		// the block beneath it.
		BlockPos above = player.blockPosition();
		return player.isInWater()
				|| level.getFluidState(above).is(FluidTags.WATER)
				|| level.getFluidState(above.below()).is(FluidTags.WATER);
	}

	/** Builds the developed print carrying the sheet's frame and metadata; null when nothing exposed. */
	private static ItemStack develop(ItemStack sheet, Player player) {
		String frame = frame(sheet);
		if (frame.isEmpty()) {
			player.displayClientMessage(Component.translatable("azeotrope.photo.unexposed")
					.withStyle(ChatFormatting.RED), true); // blank paper never works silently
			return null;
		}
		// The print is a new stack, so only the four components copied below carry over from the
		// sheet. Absent optional components stay unset rather than being written as empty strings.
		ItemStack print = new ItemStack(AzItems.CYANOTYPE.get());
		print.set(AzDataComponents.FRAME.get(), frame);
		String fmt = sheet.get(AzDataComponents.PHOTO_FORMAT.get());
		if (fmt != null) {
			print.set(AzDataComponents.PHOTO_FORMAT.get(), fmt);
		}
		String lens = sheet.get(AzDataComponents.PHOTO_LENS.get());
		if (lens != null) {
			print.set(AzDataComponents.PHOTO_LENS.get(), lens);
		}
		String filter = sheet.get(AzDataComponents.PHOTO_FILTER.get());
		if (filter != null) {
			print.set(AzDataComponents.PHOTO_FILTER.get(), filter);
		}
		return print;
	}

	/** Hands the print out (consuming the sheet outside creative). */
	private static void replace(Player player, InteractionHand hand, ItemStack sheet, ItemStack print) {
		// Creative keeps the sheet. Otherwise one sheet is used up; if that empties the hand, the
		// print takes the hand directly, and if not, it goes to the inventory or is dropped when
		// full.
		if (player.getAbilities().instabuild) {
			if (!player.addItem(print)) {
				player.drop(print, false);
			}
		} else {
			sheet.shrink(1);
			if (sheet.isEmpty()) {
				player.setItemInHand(hand, print);
			} else if (!player.addItem(print)) {
				player.drop(print, false);
			}
		}
		announce(player.level(), player);
	}

	private static void announce(Level level, Player player) {
		// A null player makes the sound reach every nearby listener, including the user. The true
		// flag puts the message on the action bar.
		level.playSound(null, player.blockPosition(), SoundEvents.BUCKET_FILL, SoundSource.PLAYERS, 0.7f, 1.2f);
		player.displayClientMessage(Component.translatable("azeotrope.photo.developed")
				.withStyle(ChatFormatting.AQUA), true);
	}
}
