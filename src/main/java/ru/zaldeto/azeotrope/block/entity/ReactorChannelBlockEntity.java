/*
 * Holds a single reactor-channel item (fuel assembly, control rod or spent fuel) and exposes it
 * through a one-slot item handler. Insertion is refused while the channel is covered or occupied,
 * and only spent fuel can be extracted. On the server, setContent keeps the block state's CONTENT
 * property matched to the held item. The item is saved to NBT and sent to clients as the update
 * tag.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ReactorChannelBlock;
import ru.zaldeto.azeotrope.registry.AzNuclear;

public class ReactorChannelBlockEntity extends BlockEntity {

    private ItemStack content = ItemStack.EMPTY;

    private final IItemHandler handler = new IItemHandler() {
        @Override public int getSlots() { return 1; }
        @Override public ItemStack getStackInSlot(int slot) { return content; }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Takes exactly one item, and only into an empty, uncovered channel. Example:
            // inserting 3 fuel assemblies stores 1 and returns a stack of 2. A refused stack comes
            // back unchanged.
            if (!content.isEmpty() || !accepts(stack) || covered()) return stack;
            if (!simulate) setContent(stack.copyWithCount(1));
            return stack.copyWithCount(stack.getCount() - 1);
        }
        /** Выгружают только отработанное: новую сборку из канала не вытащить. */
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // amount only has to be positive. The whole stored stack is handed out, which is a
            // single item when it was filled through insertItem.
            if (amount <= 0 || !content.is(AzNuclear.SPENT_FUEL.get())) return ItemStack.EMPTY;
            ItemStack out = content.copy();
            if (!simulate) setContent(ItemStack.EMPTY);
            return out;
        }
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return accepts(stack); }
    };

    public ReactorChannelBlockEntity(BlockPos pos, BlockState state) {
        super(AzNuclear.REACTOR_CHANNEL_BE.get(), pos, state);
    }

    /**
     * A block state without the COVERED property counts as uncovered.
     */
    private boolean covered() {
        BlockState state = getBlockState();
        return state.hasProperty(ReactorChannelBlock.COVERED) && state.getValue(ReactorChannelBlock.COVERED);
    }

    /** Что можно положить: топливную сборку, регулирующий стержень или отработанное топливо. */
    public static boolean accepts(ItemStack stack) {
        return stack.is(AzNuclear.FUEL_ASSEMBLY.get())
                || stack.is(AzNuclear.CONTROL_ROD.get())
                || stack.is(AzNuclear.SPENT_FUEL.get());
    }

    public IItemHandler handler() {
        return handler;
    }

    public ItemStack content() {
        return content;
    }

    public ReactorChannelBlock.Content kind() {
        if (content.is(AzNuclear.FUEL_ASSEMBLY.get())) return ReactorChannelBlock.Content.FUEL;
        if (content.is(AzNuclear.CONTROL_ROD.get())) return ReactorChannelBlock.Content.ROD;
        if (content.is(AzNuclear.SPENT_FUEL.get())) return ReactorChannelBlock.Content.SPENT;
        return ReactorChannelBlock.Content.EMPTY;
    }

    /**
     * Only the server changes the block state, and it skips the update with flag 3 when CONTENT
     * already matches the held item.
     */
    public void setContent(ItemStack stack) {
        content = stack;
        setChanged();
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            ReactorChannelBlock.Content kind = kind();
            if (state.getValue(ReactorChannelBlock.CONTENT) != kind) {
                level.setBlock(worldPosition, state.setValue(ReactorChannelBlock.CONTENT, kind), 3);
            }
        }
    }

    /** Пометить сущность как изменённую. */
    public void touch() {
        setChanged();
    }

    /**
     * Spawns the item just above the block centre and clears the field directly rather than
     * through setContent. Neither setChanged nor the CONTENT property is updated here.
     */
    public void dropContents(Level level, BlockPos pos) {
        if (content.isEmpty()) return;
        Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, content);
        content = ItemStack.EMPTY;
    }

    // --- Sync ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // An empty channel writes no key. Loading treats a missing key or an unparseable stack as
        // empty.
        if (!content.isEmpty()) tag.put("content", content.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        content = tag.contains("content")
                ? ItemStack.parse(registries, tag.getCompound("content")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same data as the save, which is just the content item.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
