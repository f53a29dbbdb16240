package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.block.WireBlock;
import ru.zaldeto.azeotrope.block.WireCovers;
import ru.zaldeto.azeotrope.block.entity.WireBlockEntity;

/**
 * A cover for one face of a placed wire, either plain or cutout.
 *
 * <p>Right-click the face of a placed wire and the clicked side gets the cover. A plain
 * cover cannot go on a face where the wire connects.</p>
 *
 * <p>Re-covering a face that already carries the other kind of cover gives the old one
 * back (outside creative) and keeps its material and turn.</p>
 */
public class WireCoverItem extends Item implements TooltipBlocks {
	private static final int COLOUR = 0xA9B4BE;
	private final boolean cutout;

	public WireCoverItem(boolean cutout, Properties props) {
		super(props);
		this.cutout = cutout;
	}

	public boolean cutout() {
		return cutout;
	}

	@Override
	public InteractionResult useOn(UseOnContext ctx) {
		Level level = ctx.getLevel();
		BlockPos pos = ctx.getClickedPos();
		// Only clicks on a wire block entity are handled; anything else passes to normal use.
		if (!(level.getBlockEntity(pos) instanceof WireBlockEntity wire)) return InteractionResult.PASS;
		Direction face = ctx.getClickedFace();

		WireCovers.Cover current = wire.cover(face);
		// Re-applying the same kind of cover is refused and consumes nothing.
		if (current != null && current.cutout() == cutout) {
			// Already dressed exactly like this.
			return InteractionResult.FAIL;
		}
		Player player = ctx.getPlayer();
		var wireShape = wire.getBlockState();
		// Only plain covers are blocked by a connecting side; cutout covers may sit on connected
		// faces.
		if (!cutout && wireShape.getValue(WireBlock.SIDES.get(face))) {
			// The wire connects through this face, so a plain cover would block it.
			if (!level.isClientSide && player != null)
				player.displayClientMessage(Component.translatable("azeotrope.wire_cover.through")
					.withStyle(ChatFormatting.GRAY), true);
			return InteractionResult.FAIL;
		}

		if (!level.isClientSide) {
			// A null player, such as a non-player user, is treated as non-creative for the item
			// cost.
			boolean creative = player != null && player.getAbilities().instabuild;
			if (current != null && !creative)
				WireCovers.give(player, level, pos, WireBlockEntity.coverItem(current));
			// Keep the old cover's material and turn; a bare face gets no material.
			wire.setCover(face, current == null
				? new WireCovers.Cover(cutout, null)
				: new WireCovers.Cover(cutout, current.material(), current.turn()));
			// The item is taken only after the cover is set, on the server side.
			if (!creative) ctx.getItemInHand().shrink(1);
			level.playSound(null, pos, SoundEvents.METAL_PLACE,
				SoundSource.BLOCKS, 0.8f, 1.2f);
		}
		// The client reports success without changing anything, so the swing shows at once.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public List<TooltipComponent> extraBlocks(ItemStack stack) {
		return List.of(InfoTooltip.folded(COLOUR,
			List.of(Component.translatable(cutout
					? "azeotrope.wire_cover.what_cutout" : "azeotrope.wire_cover.what"),
				Component.translatable("azeotrope.wire_cover.place"),
				Component.translatable("azeotrope.wire_cover.dress")),
			cutout
				? List.of(Component.translatable("azeotrope.wire_cover.any"),
					Component.translatable("azeotrope.wire_cover.turn"),
					Component.translatable("azeotrope.wire_cover.strip"),
					Component.translatable("azeotrope.wire_cover.current"))
				: List.of(Component.translatable("azeotrope.wire_cover.any"),
					Component.translatable("azeotrope.wire_cover.blind"),
					Component.translatable("azeotrope.wire_cover.turn"),
					Component.translatable("azeotrope.wire_cover.strip"),
					Component.translatable("azeotrope.wire_cover.current")),
			"azeotrope.wire_cover.more"));
	}
}
