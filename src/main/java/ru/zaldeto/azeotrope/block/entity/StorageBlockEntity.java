package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.StorageBlock;
import ru.zaldeto.azeotrope.menu.CrateMenu;

/**
 * Хранилище: ящики, бочка, тумбочка, шкафчик. One class for every size; each storage block
 * gives its own type, title key and slot count. It may be filled from a loot table the first
 * time it is opened (the crates beside navigation marks, the barrels at the posts).
 *
 * <p>A showcase crate (the glass one) sends a preview of what it holds to the client, which
 * draws it inside the block.</p>
 */
public class StorageBlockEntity extends RandomizableContainerBlockEntity {
    /** Slots of a storage that names no count: a chest's worth. */
    public static final int DEFAULT_SLOTS = 27;
    /** Three layers of nine fill the glass crate. */
    public static final int PREVIEW = 27;

    private final String titleKey;
    private NonNullList<ItemStack> items;
    private boolean showcase = false;
    /** What the showcase shows: one of each kind held, in slot order. */
    private List<ItemStack> preview = List.of();
    /** Players that have the storage open now; not saved. */
    private int openers = 0;

    public StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, String titleKey) {
        this(type, pos, state, titleKey, DEFAULT_SLOTS);
    }

    public StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, String titleKey, int slots) {
        super(type, pos, state);
        this.titleKey = titleKey;
        // The slot count is fixed here. getContainerSize reads it back from the list.
        this.items = NonNullList.withSize(slots, ItemStack.EMPTY);
    }

    /** Marks this storage as a showcase, whose contents are shown; returns itself for the factory. */
    public StorageBlockEntity showcase() {
        this.showcase = true;
        return this;
    }

    /** The stacks a showcase shows (single items, one per kind); empty for any other storage. */
    public List<ItemStack> preview() {
        return preview;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        // The list handed in becomes the storage, and getContainerSize then follows its size.
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable(titleKey);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        return new CrateMenu(id, inv, this);
    }

    // ---- open state ----

    @Override
    public void startOpen(Player player) {
        // Only the server keeps count; the client menu opens on the client's copy of the entity.
        if (remove || player.isSpectator() || level == null || level.isClientSide) return;
        // Only the first opener opens the lid. Later ones only add to the count.
        if (openers++ == 0) {
            setOpen(true);
        }
    }

    @Override
    public void stopOpen(Player player) {
        if (remove || player.isSpectator() || level == null || level.isClientSide) return;
        // The openers > 0 test keeps an unmatched stop from driving the count below zero or
        // closing the lid twice.
        if (openers > 0 && --openers == 0) {
            setOpen(false);
        }
    }

    private void setOpen(boolean open) {
        BlockState state = getBlockState();
        // Written only on a change; the storage block shows the open lid or door from it.
        if (state.hasProperty(StorageBlock.OPEN) && state.getValue(StorageBlock.OPEN) != open) {
            // level is non-null here: both callers return early without a level.
            level.setBlock(worldPosition, state.setValue(StorageBlock.OPEN, open), Block.UPDATE_ALL);
        }
    }

    // ---- showcase ----

    @Override
    public void setChanged() {
        super.setChanged();
        // A showcase sends its new preview whenever what it shows changes.
        if (showcase && level != null && !level.isClientSide) {
            // Every setChanged on a showcase rescans all slots. That is up to 27 kinds compared
            // against each stack.
            List<ItemStack> now = gather();
            // Compared by item and components only, so a count change alone sends nothing.
            if (!samePreview(now, preview)) {
                preview = now;
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** One item of each kind held, in slot order, at most {@link #PREVIEW}. */
    private List<ItemStack> gather() {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : items) {
            if (stack.isEmpty()) continue;
            boolean seen = false;
            for (ItemStack shown : out) {
                if (ItemStack.isSameItemSameComponents(shown, stack)) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                // Single copies: the preview never shares a stack with the slots.
                out.add(stack.copyWithCount(1));
                // Kinds past the 27th are held but not shown.
                if (out.size() >= PREVIEW) break;
            }
        }
        // Immutable, so a caller of preview() cannot alter what is sent.
        return List.copyOf(out);
    }

    private static boolean samePreview(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!ItemStack.isSameItemSameComponents(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only a showcase tells the client anything: its preview.
        CompoundTag tag = new CompoundTag();
        // Any other storage sends an empty tag. Its getUpdatePacket is null, so block updates such
        // as the lid send it no data packet.
        if (showcase) {
            ListTag list = new ListTag();
            for (ItemStack stack : preview) {
                // gather skips empty slots, so every preview stack here has an item to save.
                list.add(stack.save(registries));
            }
            tag.put("Preview", list);
        }
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return showcase ? ClientboundBlockEntityDataPacket.create(this) : null;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        readPreview(tag, registries);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        readPreview(packet.getTag(), registries);
    }

    private void readPreview(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = tag.getList("Preview", Tag.TAG_COMPOUND);
        List<ItemStack> read = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries, list.getCompound(i));
            // Entries that do not parse come back empty and are dropped.
            if (!stack.isEmpty()) read.add(stack);
        }
        preview = List.copyOf(read);
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An unopened loot storage saves its table, not its (still empty) slots.
        if (!trySaveLootTable(tag)) {
            ListTag list = new ListTag();
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (stack.isEmpty()) continue;
                // Saved the same way as the preview stacks, then given its own slot index.
                CompoundTag entry = (CompoundTag) stack.save(registries);
                // An int, not the usual byte: the bavarium crate has 270 slots.
                entry.putInt("Slot", i);
                list.add(entry);
            }
            tag.put("Items", list);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Reset to the current size first, so slots absent from the tag end up empty rather than
        // keeping old stacks.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        if (!tryLoadLootTable(tag)) {
            ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                int slot = entry.getInt("Slot");
                // Entries outside this storage's slot count are dropped, e.g. slot 40 in a 27-slot
                // storage.
                if (slot >= 0 && slot < items.size()) {
                    items.set(slot, ItemStack.parseOptional(registries, entry));
                }
            }
        }
        if (showcase) {
            // Rebuilt without sending. The client gets it through the update tag when it loads the
            // chunk.
            preview = gather();
        }
    }
}
