/*
 * Holds one finished picture item and offers it for display. showable decides which items count as
 * finished pictures, checking the item type, a non-empty frame code and, for sheets, the FIXED
 * stage. put and take swap the held stack, sync it to clients and play frame sounds. show sends
 * the frame code, format id and tone id to a server player in a PhotoPayload. The held stack is
 * saved only when present, so an empty frame loads, and syncs to clients, as EMPTY.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.item.CyanotypeItem;
import ru.zaldeto.azeotrope.network.PhotoPayload;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.photo.Tone;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Фоторамка: держит готовый снимок и по запросу отправляет игроку его код кадра,
 * формат и тон для показа.
 */
public class PhotoFrameBlockEntity extends BlockEntity {

    /**
     * EMPTY means the frame holds nothing; frame, format and tone all read from this stack.
     */
    private ItemStack held = ItemStack.EMPTY;

    public PhotoFrameBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.PHOTO_FRAME.get(), pos, state);
    }

    public ItemStack held() {
        return held;
    }

    /**
     * Можно ли повесить предмет в рамку: цианотипия или моментальный снимок с кадром,
     * либо закреплённый отпечаток с кадром.
     */
    public static boolean showable(ItemStack stack) {
        // A cyanotype needs a non-empty frame from CyanotypeItem.frame. An instant photo needs a
        // non-null, non-empty FRAME component. A photo or colour sheet also needs the FIXED stage.
        // Any other item is refused.
        if (stack.is(AzItems.CYANOTYPE.get())) {
            return !CyanotypeItem.frame(stack).isEmpty();
        }
        if (stack.is(AzItems.INSTANT_PHOTO.get())) {
            String instant = stack.get(AzDataComponents.FRAME.get());
            return instant != null && !instant.isEmpty();
        }
        if (stack.is(AzItems.PHOTO_SHEET.get()) || stack.is(AzItems.COLOUR_SHEET.get())) {
            String frame = stack.get(AzDataComponents.FRAME.get());
            return TrayBlockEntity.stageOf(stack) == Stage.FIXED && frame != null && !frame.isEmpty();
        }
        return false;
    }

    /** Код кадра или пусто. */
    public String frame() {
        // A missing FRAME component reads as an empty string, never null.
        String value = held.get(AzDataComponents.FRAME.get());
        return value == null ? "" : value;
    }

    /** Формат снимка; {@code null}, если не задан. */
    public PhotoFormat format() {
        // When the component is missing, null is returned and PhotoFormat.byId is not called.
        String id = held.get(AzDataComponents.PHOTO_FORMAT.get());
        return id == null ? null : PhotoFormat.byId(id);
    }

    public Tone tone() {
        return Tone.of(held);
    }

    public void put(ItemStack stack) {
        // The given stack is stored as it is, and showable is not checked here.
        held = stack;
        setChanged();
        sync();
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6f, 1.1f);
        }
    }

    public void take(Player player) {
        if (held.isEmpty()) {
            return;
        }
        // The frame is cleared and synced before the item is handed over. If the inventory is
        // full, the item drops at the player's feet.
        ItemStack out = held;
        held = ItemStack.EMPTY;
        setChanged();
        sync();
        if (!player.addItem(out)) {
            player.drop(out, false);
        }
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.6f, 1.1f);
        }
    }

    /** Отправляет игроку снимок из рамки для показа. */
    public void show(Player player) {
        // Does nothing for an empty frame or a non-server player. A missing format becomes an
        // empty string in the payload.
        if (held.isEmpty() || !(player instanceof ServerPlayer sp)) {
            return;
        }
        PacketDistributor.sendToPlayer(sp, new PhotoPayload(frame(),
                held.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), ""), tone().id));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key leaves the frame empty.
        held = tag.contains("held")
                ? ItemStack.parseOptional(registries, tag.getCompound("held"))
                : ItemStack.EMPTY;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!held.isEmpty()) {
            tag.put("held", held.save(registries));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Starts from an empty tag rather than the base update tag. When the frame is empty it has
        // no "held" key, so the client's load clears its copy. loadAdditional reads only "held",
        // so the "sync" flag has no effect there.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        tag.putBoolean("sync", true);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync() {
        // Updates are sent only from the server.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public void dropContents() {
        if (level != null && !held.isEmpty()) {
            // Wrapping the stack in a SimpleContainer lets Containers spill it into the world;
            // held itself is not cleared here.
            Containers.dropContents(level, getBlockPos(), new SimpleContainer(held));
        }
    }
}
