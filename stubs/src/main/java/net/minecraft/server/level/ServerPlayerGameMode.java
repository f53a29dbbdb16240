// Stand-in for Minecraft's ServerPlayerGameMode: what a player does to blocks (break, right click).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /** Switches to the mode and sets the player's abilities from it; false when the player is in it already. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        gameModeForPlayer = mode;
        mode.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    /**
     * Breaks the block as this player: refused when the dig speed is negative (PlayerEvent.BreakSpeed
     * listeners set it so), then BlockEvent.BreakEvent (a cancel keeps the block; it comes cancelled when the held
     * item's canAttackBlock refuses), playerWillDestroy, the block becomes air (or its fluid), then, out of
     * creative, the tool's mineBlock and the block drops what it yields.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0 && !player.isCreative()) return false;
        if (player.getDigSpeed(state, pos) < 0) return false;
        // The game also pre-cancels the event for a spectator, or in adventure mode when the held
        // item may not break the block.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        // A held item that may not attack the block (a sword in creative) has the event cancelled before it is posted.
        ItemStack held = player.getMainHandItem();
        if (!held.isEmpty() && !held.getItem().canAttackBlock(state, level, pos, player)) event.setCanceled(true);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        BlockState broken = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed) broken.getBlock().destroy(level, pos, broken);
        if (!player.isCreative()) {
            // The tool wears (or spends charge) for the break; the drops see it as it was before.
            ItemStack tool = player.getMainHandItem();
            ItemStack before = tool.copy();
            tool.getItem().mineBlock(tool, level, state, pos, player);
            // Drops come whatever the tool; the game drops only if canHarvestBlock allows.
            if (removed) broken.getBlock().playerDestroy(level, player, pos, broken, be, before);
        }
        return removed;
    }

    /**
     * A right click on a block: PlayerInteractEvent.RightClickBlock, the block's useItemOn, then (main hand)
     * useWithoutItem, then the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
        // The event's useBlock and useItem settings, which the game honours, are ignored here.
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(pos);
        boolean bypass = player.isSecondaryUseActive()
                && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypass) {
            ItemInteractionResult used = state.useItemOn(stack, level, player, hand, hit);
            if (used.consumesAction()) return used.result();
            if (used == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * A right click with an item at nothing (glue for the launcher and tests): PlayerInteractEvent.RightClickItem,
     * then, unless the item cools down, the item's use; the stack it hands back goes into the hand.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> used = stack.getItem().use(level, player, hand);
        ItemStack result = used.getObject();
        if (result != player.getItemInHand(hand)) {
            player.setItemInHand(hand, result);
        }
        return used.getResult();
    }
}
