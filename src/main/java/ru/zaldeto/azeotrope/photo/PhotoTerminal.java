/*
 * Wires the photo archive to the terminal over the network. A server handler turns operation codes
 * into opening the archive, returning to the terminal dialogue, or actions on the open archive
 * menu, and a client handler passes synced photo lists to the archive screen. Opening requires the
 * one terminal position stored in the story state to be loaded, formed and within eight blocks.
 * The menu then gets that position and a snapshot of the archive's photos. Card uploads add a
 * card's photos to the per-level archive and report the result on the action bar.
 */
package ru.zaldeto.azeotrope.photo;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.client.screen.PhotoArchiveScreen;
import ru.zaldeto.azeotrope.menu.PhotoArchiveMenu;
import ru.zaldeto.azeotrope.network.PhotoArchiveOpPayload;
import ru.zaldeto.azeotrope.network.PhotoArchiveSyncPayload;
import ru.zaldeto.azeotrope.story.OstwaldState;

/**
 * Связывает пульт с архивом фотографий: открыть экран, принять карту,
 * синхронизировать список.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class PhotoTerminal {

    private PhotoTerminal() {
    }

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Both payload directions registered below share network version "1".
        PayloadRegistrar registrar = event.registrar("1");
        // enqueueWork runs each handler on the main thread, so the menu and world access inside
        // happens off the network thread.
        registrar.playToServer(PhotoArchiveOpPayload.TYPE, PhotoArchiveOpPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> {
                    // Only a server player can hold the archive menu, so any other sender is
                    // dropped.
                    if (!(context.player() instanceof ServerPlayer player)) {
                        return;
                    }
                    // -1: открыть архив
                    if (payload.op() == -1) {
                        // Opening needs no open menu; open itself checks that the player stands at
                        // the terminal.
                        open(player);
                        return;
                    }
                    // All other codes act only while the player's open container is the archive
                    // menu, so a packet arriving after the archive closed does nothing.
                    if (player.containerMenu instanceof PhotoArchiveMenu menu) {
                        // -2: вернуться к диалогу пульта
                        if (payload.op() == -2) {
                            backToDialogue(player, menu);
                        } else {
                            // Any remaining code is passed to the menu together with the picked
                            // value.
                            menu.act(player, payload.op(), payload.picked());
                        }
                    }
                }));

        // On the client, the synced photo list goes to the archive screen, also on the main
        // thread.
        registrar.playToClient(PhotoArchiveSyncPayload.TYPE, PhotoArchiveSyncPayload.STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> PhotoArchiveScreen.accept(payload.photos())));
    }

    /**
     * Закрыть архив и вернуть игрока на диалог пульта, если пульт рядом и
     * загружен.
     */
    private static void backToDialogue(ServerPlayer player, PhotoArchiveMenu menu) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = menu.terminalPos();
        // Measured before the container closes, so the range check still sees the archive menu. An
        // unloaded terminal counts as not nearby.
        boolean nearby = level.isLoaded(pos) && menu.stillValid(player);

        // The archive closes in every case. The dialogue reopens only when the terminal was near
        // and the block there is still a terminal controller.
        player.closeContainer();
        if (nearby && level.getBlockState(pos).getBlock() instanceof TerminalControllerBlock terminal) {
            terminal.open(level, pos, player);
        }
    }

    /** Собранный пульт в пределах восьми блоков от игрока, или {@code null}. */
    private static BlockPos terminalNear(ServerPlayer player) {
        // The position comes from the level's story state, so only that one recorded terminal can
        // open the archive, whatever the player stands next to.
        OstwaldState story = OstwaldState.get(player.serverLevel());
        BlockPos pos = story.terminalPos();
        if (pos == null || !player.serverLevel().isLoaded(pos)) {
            return null;
        }
        BlockState state = player.serverLevel().getBlockState(pos);
        // A controller that is not formed, or a different block at that position, fails here.
        if (!(state.getBlock() instanceof TerminalControllerBlock) || !state.getValue(TerminalControllerBlock.FORMED)) {
            return null;
        }
        // Squared distance from the block centre is compared against 64, which is eight blocks.
        // Offsets of 6 and 5 give 36 + 25 = 61 and pass, while 6 and 6 give 72 and fail.
        return player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0 ? pos : null;
    }

    /** Открыть архив тому, кто стоит у пульта. */
    public static void open(ServerPlayer player) {
        BlockPos pos = terminalNear(player);
        // With no terminal in range, the request is dropped without a message.
        if (pos == null) {
            return;
        }
        // One list feeds both the server menu and the bytes sent to the client, so both sides
        // start from the same snapshot.
        List<PhotoRec> photos = PhotoArchive.get(player.serverLevel()).photos();
        player.openMenu(new SimpleMenuProvider((id, inventory, who) -> new PhotoArchiveMenu(id, inventory, pos, photos),
                Component.translatable("azeotrope.photo_archive.title")), buf -> {
            // The extra data carries the terminal position first and the encoded photo list
            // second, and the client side must decode them in that order.
            buf.writeBlockPos(pos);
            PhotoRec.LIST_STREAM_CODEC.encode(buf, photos);
        });
    }

    /** Перенести снимки с карты памяти в архив. */
    public static void upload(ServerPlayer player, ItemStack card) {
        // Only the card's photos are read; the card stack itself is not changed here.
        List<PhotoRec> on = PhotoRec.of(card);
        if (on.isEmpty()) {
            // The true flag shows the message on the action bar instead of in chat.
            player.displayClientMessage(Component.translatable("azeotrope.photo_archive.card_empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }

        PhotoArchive archive = PhotoArchive.get(player.serverLevel());
        // The message reports the count returned by addAll, next to the archive's new total,
        // rather than the card's own photo count.
        int added = archive.addAll(on);

        player.displayClientMessage(Component.translatable("azeotrope.photo_archive.uploaded",
                added, archive.photos().size()).withStyle(ChatFormatting.AQUA), true);
    }
}
