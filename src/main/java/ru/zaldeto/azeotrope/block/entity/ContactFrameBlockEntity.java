/*
 * Holds two single-sheet slots, a fixed negative and blank paper, and prints one onto the other on
 * the server. slotFor routes an inserted sheet by its stage, expose starts a countdown in lit and
 * sets the block state's LIT property, and serverTick counts it down, clears LIT and calls print.
 * print copies the negative's frame and photo details onto the paper and marks it latent, or fogs
 * paper that has stopped being blank. Slot changes and exposures save and send the full saved tag
 * to clients.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.zaldeto.azeotrope.block.ContactFrameBlock;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The contact printing frame: a fixed negative and a blank sheet of paper are
 * loaded, then exposed. While the exposure runs the block state is lit; when
 * it goes dark, the negative's image is transferred to the paper as a
 * {@link Stage#LATENT} sheet. Paper that is no longer blank but still light
 * sensitive is fogged instead.
 */
public class ContactFrameBlockEntity extends BlockEntity {
    /**
     * Slot indices shared by slotFor, unload, print and dropContents.
     */
    public static final int NEGATIVE = 0;
    public static final int PAPER = 1;

    /** Exposure duration in ticks; the image transfers when it ends. */
    public static final int FLASH = 60;

    /**
     * Each slot holds at most one sheet; every change saves and syncs to clients.
     */
    private final ItemStackHandler slots = new ItemStackHandler(2) {
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            sync();
        }
    };

    /**
     * Remaining exposure ticks; 0 means idle, and any positive value blocks a new exposure.
     */
    private int lit;

    public ContactFrameBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.CONTACT_FRAME.get(), pos, state);
    }

    public ItemStackHandler slots() {
        return slots;
    }

    public int lit() {
        return lit;
    }

    public boolean accepts(ItemStack stack) {
        return slotFor(stack) >= 0;
    }

    /**
     * Only photo sheets qualify: BLANK goes to paper, FIXED with the negative flag TRUE goes to
     * the negative slot, anything else gives -1, e.g. a fixed print whose flag is FALSE or absent.
     */
    private int slotFor(ItemStack stack) {
        if (!stack.is(AzItems.PHOTO_SHEET.get())) {
            return -1;
        }
        Stage stage = TrayBlockEntity.stageOf(stack);
        if (stage == Stage.BLANK) {
            return PAPER;
        }
        if (stage == Stage.FIXED && Boolean.TRUE.equals(stack.get(AzDataComponents.PHOTO_NEGATIVE.get()))) {
            return NEGATIVE;
        }
        return -1;
    }

    /** Loads one sheet; returns true when it did. */
    public boolean insert(ItemStack held, Player player) {
        int slot = slotFor(held);
        // An occupied slot is never swapped; the player must unload first.
        if (slot < 0 || !slots.getStackInSlot(slot).isEmpty()) {
            return false;
        }
        // split(1) takes one sheet out of the held stack, shrinking the player's hand.
        slots.setStackInSlot(slot, held.split(1));
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.5f, 1.4f);
        }
        return true;
    }

    /** Hands both sheets back to the player; returns true when anything was returned. */
    public boolean unload(Player player) {
        boolean any = false;
        // Both slots are cleared regardless; a sheet the inventory cannot take is dropped at the
        // player.
        for (int slot : new int[]{NEGATIVE, PAPER}) {
            ItemStack in = slots.getStackInSlot(slot);
            if (!in.isEmpty()) {
                slots.setStackInSlot(slot, ItemStack.EMPTY);
                if (!player.addItem(in)) {
                    player.drop(in, false);
                }
                any = true;
            }
        }
        return any;
    }

    /** Starts the exposure over loaded sheets; returns true when it began. */
    public boolean expose(Player player) {
        // A running exposure cannot be restarted or extended.
        if (level == null || lit > 0) {
            return false;
        }
        if (slots.getStackInSlot(NEGATIVE).isEmpty()) {
            player.displayClientMessage(Component.translatable("azeotrope.frame.no_negative").withStyle(ChatFormatting.RED), true);
            return false;
        }
        if (slots.getStackInSlot(PAPER).isEmpty()) {
            player.displayClientMessage(Component.translatable("azeotrope.frame.no_paper").withStyle(ChatFormatting.RED), true);
            return false;
        }
        // Flag 3 updates neighbours and clients so the lit state shows at once.
        lit = FLASH;
        level.setBlock(worldPosition, getBlockState().setValue(ContactFrameBlock.LIT, true), 3);
        level.playSound(null, worldPosition, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.7f, 0.8f);
        setChanged();
        sync();
        return true;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ContactFrameBlockEntity be) {
        // Idle frames and client levels return before any work.
        if (be.lit <= 0 || !(level instanceof ServerLevel server)) {
            return;
        }
        be.lit--;
        // With FLASH at 60, printing happens on the 60th server tick after expose.
        if (be.lit > 0) {
            return;
        }
        // LIT is cleared even when print then finds nothing to do.
        server.setBlock(pos, state.setValue(ContactFrameBlock.LIT, false), 3);
        be.print(server, pos);
        be.setChanged();
        be.sync();
    }

    private void print(ServerLevel level, BlockPos pos) {
        ItemStack negative = slots.getStackInSlot(NEGATIVE);
        ItemStack paper = slots.getStackInSlot(PAPER);
        if (negative.isEmpty() || paper.isEmpty()) {
            return;
        }
        Stage was = TrayBlockEntity.stageOf(paper);
        // A sheet printed by an earlier exposure stays in the slot as LATENT, so exposing again
        // takes this branch; stages that are not light sensitive are left unchanged.
        if (was != Stage.BLANK) {
            // paper that is no longer blank but still light sensitive fogs
            if (was.lightSensitive()) {
                TrayBlockEntity.setStage(paper, Stage.FOGGED);
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5f, 1.7f);
            }
            return;
        }
        String frame = negative.get(AzDataComponents.FRAME.get());
        // A negative without a frame leaves the paper blank.
        if (frame == null || frame.isEmpty()) {
            return;
        }
        paper.set(AzDataComponents.FRAME.get(), frame);
        paper.set(AzDataComponents.PHOTO_STAGE.get(), Stage.LATENT.id);
        // Marking the print FALSE keeps slotFor from accepting it as a negative later.
        paper.set(AzDataComponents.PHOTO_NEGATIVE.get(), Boolean.FALSE);
        copy(negative, paper, AzDataComponents.PHOTO_FORMAT.get());
        copy(negative, paper, AzDataComponents.PHOTO_LENS.get());
        copy(negative, paper, AzDataComponents.PHOTO_FILTER.get());
        level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 0.5f, 1.5f);
    }

    /**
     * Copies only components present on the source, so a missing one never clears the target's
     * value.
     */
    private static void copy(ItemStack from, ItemStack to, DataComponentType<String> type) {
        String value = from.get(type);
        if (value != null) {
            to.set(type, value);
        }
    }

    // ---- persistence & sync ----

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Restoring lit lets an exposure in progress finish after a reload.
        slots.deserializeNBT(registries, tag.getCompound("slots"));
        lit = tag.getInt("lit");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("slots", slots.serializeNBT(registries));
        tag.putInt("lit", lit);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Clients receive the whole saved state, slots and lit included.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Runs only on the server; flag 2 sends the update to clients.
     */
    private void sync() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 2);
        }
    }

    /**
     * Drops both slots' sheets at the block without clearing the slots.
     */
    public void dropContents() {
        if (level != null) {
            Containers.dropContents(level, getBlockPos(),
                    new SimpleContainer(slots.getStackInSlot(NEGATIVE), slots.getStackInSlot(PAPER)));
        }
    }
}
