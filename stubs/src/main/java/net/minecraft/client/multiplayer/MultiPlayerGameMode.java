// Stand-in for Minecraft's MultiPlayerGameMode: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The client's side of player actions. Without a connection, what a packet would carry is handed to the
 * integrated server's player of the same profile: inventory clicks and menu buttons are applied to the local
 * player's open menu and to that player's open menu of the same container id; a use runs its client half with
 * the local player first, then the server's player's; attacks, entity uses, releases and broken blocks are done
 * by the server's player.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private boolean destroying;
    private BlockPos destroyBlockPos = BlockPos.ZERO;
    private float destroyProgress;
    private int destroyDelay;
    private int carriedIndex;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isDestroying() {
        return destroying;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != containerId) return;
        menu.clicked(slotId, button, type, player);
        ServerPlayer sp = serverPlayer(player);
        if (sp != null && sp.containerMenu.containerId == containerId && sp.containerMenu.stillValid(sp)) {
            sp.containerMenu.clicked(slotId, button, type, sp);
            sp.containerMenu.broadcastChanges();
        }
    }

    /** The local player hits the entity: the server's player hits the server's entity of that id. */
    public void attack(Player player, Entity target) {
        // The local player never attacks and its attack strength is not reset here; the game's
        // client also calls attack and resetAttackStrengthTicker on the local player.
        ServerPlayer sp = serverPlayer(player);
        Entity served = sp != null ? sp.serverLevel().getEntity(target.getId()) : null;
        if (served != null) sp.attack(served);
    }

    /**
     * A right click on an entity: the server's player interacts with the server's entity of that id, then the
     * local player with the entity it sees (Player.interactOn on both sides); the local result is returned.
     */
    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        ServerPlayer sp = serverPlayer(player);
        Entity served = sp != null ? sp.serverLevel().getEntity(target.getId()) : null;
        if (served != null) sp.interactOn(served, hand);
        return player.interactOn(target, hand);
    }

    /**
     * A right click on a block: first the client's half with the local player on the client level
     * (PlayerInteractEvent.RightClickBlock, the block's useItemOn, then (main hand) useWithoutItem, then the item's
     * useOn), then the server's player's; the client's result is returned.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = performUseItemOn(player, hand, hit);
        ServerPlayer sp = serverPlayer(player);
        if (sp != null) sp.gameMode.useItemOn(sp, sp.level(), sp.getItemInHand(hand), hand, hit);
        return result;
    }

    private InteractionResult performUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        ItemStack stack = player.getItemInHand(hand);
        PlayerInteractEvent.RightClickBlock event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = player.level().getBlockState(pos);
        boolean bypass = player.isSecondaryUseActive()
                && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypass) {
            ItemInteractionResult used = state.useItemOn(stack, player.level(), player, hand, hit);
            if (used.consumesAction()) return used.result();
            if (used == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(player.level(), player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    /**
     * A right click with the hand's item at nothing: first the client's half with the local player (unless the
     * item cools down, PlayerInteractEvent.RightClickItem, then the item's use; the stack it hands back goes into
     * the hand), then the server's player's; the client's result is returned.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        if (!player.getCooldowns().isOnCooldown(stack.getItem())) {
            PlayerInteractEvent.RightClickItem event =
                    NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
            if (event.isCanceled()) {
                result = event.getCancellationResult();
            } else {
                InteractionResultHolder<ItemStack> used = stack.getItem().use(player.level(), player, hand);
                if (used.getObject() != stack) player.setItemInHand(hand, used.getObject());
                result = used.getResult();
            }
        }
        ServerPlayer sp = serverPlayer(player);
        if (sp != null) sp.gameMode.useItem(sp, sp.level(), sp.getItemInHand(hand), hand);
        return result;
    }

    /** The use button let go: the server's player releases the item it uses (the release packet), then the local one. */
    public void releaseUsingItem(Player player) {
        ServerPlayer sp = serverPlayer(player);
        if (sp != null) sp.releaseUsingItem();
        player.releaseUsingItem();
    }

    /** Glue: each client tick the hotbar slot the local player selected goes to its server player (the carried-item packet). */
    public void tick() {
        int selected = minecraft.player.getInventory().selected;
        if (selected == carriedIndex) return;
        carriedIndex = selected;
        ServerPlayer sp = serverPlayer(minecraft.player);
        if (sp != null) sp.getInventory().selected = selected;
    }

    /**
     * The attack starts on a block: in creative it breaks at once (and the held attack waits 5 ticks before the
     * next); else a block that one tick's progress breaks breaks at once, any other starts being destroyed (a block
     * already being destroyed goes on).
     */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        if (minecraft.player.isCreative()) {
            destroyBlock(pos);
            destroyDelay = 5;
            return true;
        }
        if (destroying && pos.equals(destroyBlockPos)) return true;
        // BlockState.attack is never called here; the game calls it on the first hit of a survival
        // block break.
        BlockState state = minecraft.level.getBlockState(pos);
        if (!state.isAir() && destroyProgress(state, pos) >= 1.0f) {
            destroying = false;
            destroyBlock(pos);
        } else {
            destroying = true;
            destroyBlockPos = pos.immutable();
            destroyProgress = 0.0f;
        }
        return true;
    }

    /** The attack held on a block: in creative the next breaks after the delay; else the progress grows by one tick's, and at 1 the block breaks. */
    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (destroyDelay > 0) {
            destroyDelay--;
            return true;
        }
        if (minecraft.player.isCreative()) return startDestroyBlock(pos, face);
        if (!destroying || !pos.equals(destroyBlockPos)) return startDestroyBlock(pos, face);
        BlockState state = minecraft.level.getBlockState(pos);
        if (state.isAir()) {
            destroying = false;
            return false;
        }
        destroyProgress += destroyProgress(state, pos);
        if (destroyProgress >= 1.0f) {
            // Unlike the game, no destroyDelay of 5 follows a survival break, so the next block
            // starts breaking at once.
            destroying = false;
            destroyProgress = 0.0f;
            destroyBlock(pos);
        }
        return true;
    }

    /** The attack let go or turned away: the destroying stops and its progress is lost. */
    public void stopDestroyBlock() {
        destroying = false;
        destroyProgress = 0.0f;
    }

    // The game's rule for one tick: the dig speed (with PlayerEvent.BreakSpeed) over the hardness, divided by 30
    // when the held tool can harvest the block, else by 100; an unbreakable block makes none.
    private float destroyProgress(BlockState state, BlockPos pos) {
        LocalPlayer player = minecraft.player;
        float hardness = state.getDestroySpeed(minecraft.level, pos);
        if (hardness < 0) return 0.0f;
        ItemStack tool = player.getMainHandItem();
        boolean harvests = !state.requiresCorrectToolForDrops() || tool.getItem().isCorrectToolForDrops(tool, state);
        return player.getDigSpeed(state, pos) / hardness / (harvests ? 30 : 100);
    }

    // The block is broken: the server's player breaks it (what the destroy packet makes the server do).
    private void destroyBlock(BlockPos pos) {
        ServerPlayer sp = serverPlayer(minecraft.player);
        if (sp != null) sp.gameMode.destroyBlock(pos);
    }

    /** A creative player's stack put in a slot of its inventory menu: the server player's slot takes it (the creative slot packet). */
    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        ServerPlayer sp = serverPlayer(minecraft.player);
        if (sp != null && sp.isCreative() && slotId >= 1 && slotId < sp.inventoryMenu.slots.size()) {
            sp.inventoryMenu.getSlot(slotId).setByPlayer(stack.copy());
            sp.inventoryMenu.broadcastChanges();
        }
    }

    private ServerPlayer serverPlayer(Player player) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        return server != null ? server.getPlayerList().getPlayer(player.getUUID()) : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId) {
            minecraft.player.containerMenu.clickMenuButton(minecraft.player, buttonId);
        }
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) return;
        // Every server player whose menu has this id gets the click, not only the sender; the game
        // applies the click to the sender's menu alone.
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            if (sp.containerMenu.containerId == containerId && sp.containerMenu.stillValid(sp)) {
                sp.containerMenu.clickMenuButton(sp, buttonId);
                sp.containerMenu.broadcastChanges();
            }
        }
    }
}
