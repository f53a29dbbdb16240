/*
 * Drives the photo items on one game server started for the whole class, acting as a player would:
 * items are used through ItemPlay, client frames are uploaded in ExposePayload chunks, and the
 * album is worked through AlbumMenu operations. Each test then checks the item components, the
 * frames stored in PhotoStore, block states and the chat translation keys. Every test counts chat
 * messages from the log size taken before its first action, so messages from earlier tests are
 * ignored. The server and player are shared, so tests that search the inventory clear it first,
 * and sneaking and open menus are reset before a test ends.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.entity.TrayBlockEntity;
import ru.zaldeto.azeotrope.menu.AlbumMenu;
import ru.zaldeto.azeotrope.network.AlbumOpPayload;
import ru.zaldeto.azeotrope.network.ExposePayload;
import ru.zaldeto.azeotrope.photo.PhotoImage;
import ru.zaldeto.azeotrope.photo.PhotoStore;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The photo items: cameras, photo sheet, cyanotype, instant photo, album, camera filter. */
class PhotoItemsTest {
    /**
     * Shared by every test in the class; started once before them and stopped once after them.
     */
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** The frame a client takes, sent to the server as the game sends it: in chunks. */
    private static void upload(int width, int height) {
        // The pixel array holds width × height × 2 bytes, all zero, so 256×256 gives 131072 bytes;
        // bytes() yields the blob that is then split up.
        byte[] blob = new PhotoImage(width, height, new byte[width * height * 2]).bytes();
        // Ceiling division so a short final piece still gets its own chunk; for example, a 10-byte
        // blob with CHUNK 4 gives (10 + 3) / 4 = 3 parts.
        int parts = (blob.length + ExposePayload.CHUNK - 1) / ExposePayload.CHUNK;
        for (int i = 0; i < parts; i++) {
            // The end is clamped to the blob length, so only the last chunk can be shorter than
            // CHUNK.
            byte[] chunk = Arrays.copyOfRange(blob, i * ExposePayload.CHUNK,
                    Math.min(blob.length, (i + 1) * ExposePayload.CHUNK));
            // Each payload carries its own index and the total count of parts.
            PacketDistributor.sendToServer(new ExposePayload(true, i, parts, chunk));
        }
    }

    /**
     * The camera's gear is read into a container, its paper slot replaced, and the container
     * written back onto the camera stack.
     */
    private static void load(ItemStack camera, ItemStack paper) {
        SimpleContainer gear = CameraGear.read(camera);
        gear.setItem(CameraGear.PAPER, paper);
        CameraGear.write(camera, gear);
    }

    /**
     * Picks the first inventory stack of the same item that carries a FRAME, so a frameless blank
     * stack is never matched; if none exists, orElseThrow fails the test.
     */
    private static ItemStack found(ServerPlayer player, ItemStack kind) {
        return player.getInventory().items.stream()
                .filter(s -> s.is(kind.getItem()) && s.has(AzDataComponents.FRAME.get())).findFirst().orElseThrow();
    }

    @Test
    void oldCameraExposesItsPaperWithTheFrameTheClientSends() {
        ServerPlayer player = game.player();
        // Cleared so that found() cannot return a framed sheet left over from another test.
        player.getInventory().clearContent();
        ItemStack camera = new ItemStack(AzItems.OLD_CAMERA.get());
        int from = player.chatLog.size();
        // With no paper loaded, the use fails; this produces the no_paper key checked at the end.
        assertEquals(InteractionResult.FAIL, ItemPlay.use(player, camera, InteractionHand.MAIN_HAND));
        // Two sheets, so a successful exposure shows as the count dropping from 2 to 1.
        load(camera, new ItemStack(AzItems.PHOTO_SHEET.get(), 2));
        ItemPlay.use(player, camera, InteractionHand.MAIN_HAND);
        // A frame of the wrong size is dropped; a square one exposes one sheet.
        upload(100, 100);
        // The 100×100 frame was rejected: no sheet was spent and, as the key list shows, no
        // message was sent.
        assertEquals(2, CameraGear.read(camera).getItem(CameraGear.PAPER).getCount());
        upload(256, 256);
        assertEquals(1, CameraGear.read(camera).getItem(CameraGear.PAPER).getCount());
        // The exposed sheet lands in the inventory as latent, marked as a negative, with a frame
        // id that parses as a UUID and has an image stored for the level.
        ItemStack exposed = found(player, new ItemStack(AzItems.PHOTO_SHEET.get()));
        assertEquals(Stage.LATENT, PhotoSheetItem.stage(exposed));
        assertEquals(Boolean.TRUE, exposed.get(AzDataComponents.PHOTO_NEGATIVE.get()));
        UUID frame = UUID.fromString(exposed.get(AzDataComponents.FRAME.get()));
        assertNotNull(PhotoStore.get(game.level()).get(frame));
        // A successful shot puts the camera item on cooldown.
        assertTrue(player.getCooldowns().isOnCooldown(camera.getItem()));
        assertEquals(List.of("azeotrope.old_camera.no_paper", "azeotrope.old_camera.exposed"),
                ItemPlay.keys(player, from));
    }

    @Test
    void digitalCameraRemembersFramesAndPrintsOnInstantFilm() {
        ServerPlayer player = game.player();
        player.getInventory().clearContent();
        ItemStack camera = new ItemStack(AzItems.CAMERA.get());
        int from = player.chatLog.size();
        // Used with no paper loaded; the shot is still accepted and saved to the camera's memory.
        ItemPlay.use(player, camera, InteractionHand.MAIN_HAND);
        upload(256, 256);
        assertEquals(1, CameraGear.memory(camera, CameraGear.read(camera)).size());
        // Advances 40 ticks before the second shot; the old camera test shows that a shot puts the
        // camera on cooldown.
        game.tick(40);
        load(camera, new ItemStack(AzItems.INSTANT_FILM.get()));
        // No second use call comes first, yet this frame is accepted; it is both remembered and
        // printed on the single instant film.
        upload(256, 256);
        assertEquals(2, CameraGear.memory(camera, CameraGear.read(camera)).size());
        // The only instant film was spent, leaving the paper slot empty.
        assertTrue(CameraGear.read(camera).getItem(CameraGear.PAPER).isEmpty());
        assertEquals(List.of("azeotrope.camera.saved", "azeotrope.camera.printed"), ItemPlay.keys(player, from));

        // The print shows its frame to its holder (a payload to the client) and is kept.
        ItemStack print = found(player, new ItemStack(AzItems.INSTANT_PHOTO.get()));
        // Using the print consumes the action but does not use up the stack, so the count stays at
        // 1.
        assertTrue(ItemPlay.use(player, print, InteractionHand.MAIN_HAND).consumesAction());
        assertEquals(1, print.getCount());
    }

    @Test
    void photoSheetIsShownOnlyOnceFixed() {
        ServerPlayer player = game.player();
        ItemStack sheet = new ItemStack(AzItems.PHOTO_SHEET.get());
        sheet.set(AzDataComponents.FRAME.get(), UUID.randomUUID().toString());
        TrayBlockEntity.setStage(sheet, Stage.DEVELOPED);
        int from = player.chatLog.size();
        // A DEVELOPED sheet is refused with not_ready; only a FIXED sheet can be shown.
        assertEquals(InteractionResult.FAIL, ItemPlay.use(player, sheet, InteractionHand.MAIN_HAND));
        TrayBlockEntity.setStage(sheet, Stage.FIXED);
        assertTrue(ItemPlay.use(player, sheet, InteractionHand.MAIN_HAND).consumesAction());
        assertEquals(List.of("azeotrope.photo.not_ready"), ItemPlay.keys(player, from));
        // Once fixed, the sheet's display name switches to the fixed translation key.
        assertEquals("item.azeotrope.photo_sheet.fixed",
                ((TranslatableContents) sheet.getHoverName().getContents()).getKey());
    }

    @Test
    void cyanotypeDevelopsInWaterAndTheCauldronPaysALevel() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        BlockPos cauldron = new BlockPos(4, -60, -4);
        // Flag 3 places the block with updates; the cauldron starts full at level 3, so one
        // development shows as level 2.
        level.setBlock(cauldron, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3), 3);
        int from = player.chatLog.size();
        ItemStack blank = new ItemStack(AzItems.EXPOSED_SHEET.get());
        // A sheet with no FRAME is not developed: it stays a single exposed sheet and the
        // unexposed key is sent.
        ItemPlay.useOn(player, blank, cauldron, Direction.UP);
        assertEquals(1, blank.getCount());

        ItemStack sheet = new ItemStack(AzItems.EXPOSED_SHEET.get());
        sheet.set(AzDataComponents.FRAME.get(), "frame-1");
        sheet.set(AzDataComponents.PHOTO_FORMAT.get(), "wide");
        // The developed result is looked up in the main hand, where it is expected to end up as a
        // cyanotype carrying the sheet's frame and format.
        ItemPlay.useOn(player, sheet, cauldron, Direction.UP);
        ItemStack print = player.getMainHandItem();
        assertTrue(print.is(AzItems.CYANOTYPE.get()));
        assertEquals("frame-1", CyanotypeItem.frame(print));
        assertEquals("wide", print.get(AzDataComponents.PHOTO_FORMAT.get()));
        // One cauldron level is spent: 3 becomes 2.
        assertEquals(2, level.getBlockState(cauldron).getValue(LayeredCauldronBlock.LEVEL));

        // Out of the water, a sheet does not develop.
        ItemPlay.use(player, new ItemStack(AzItems.EXPOSED_SHEET.get()), InteractionHand.MAIN_HAND);
        // In order: the frameless sheet, the successful development, then the use away from water.
        assertEquals(List.of("azeotrope.photo.unexposed", "azeotrope.photo.developed", "azeotrope.photo.need_water"),
                ItemPlay.keys(player, from));
    }

    @Test
    void albumTakesALeafPerPageAndOnlyFinishedPhotos() {
        ServerPlayer player = game.player();
        player.getInventory().clearContent();
        // Inventory slot 9 holds the single leaf that adding a page should take.
        player.getInventory().setItem(9, new ItemStack(AzItems.ALBUM_LEAF.get()));
        ItemStack album = new ItemStack(AzItems.ALBUM.get());
        // Sneaking while using the album opens its menu; it is switched off again because the
        // player is shared with other tests.
        player.setShiftKeyDown(true);
        ItemPlay.use(player, album, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        AlbumMenu menu = assertInstanceOf(AlbumMenu.class, player.containerMenu);
        PacketDistributor.sendToServer(new AlbumOpPayload(AlbumMenu.OP_ADD_PAGE, 0, 0, 0, 0));
        // Adding a page took the only leaf, leaving slot 9 empty.
        assertTrue(player.getInventory().getItem(9).isEmpty());

        ItemStack latent = new ItemStack(AzItems.PHOTO_SHEET.get());
        TrayBlockEntity.setStage(latent, Stage.LATENT);
        menu.setCarried(latent);
        PacketDistributor.sendToServer(new AlbumOpPayload(AlbumMenu.OP_PLACE, 0, 0, 0.5f, 0.5f));
        // A LATENT sheet is not a finished photo, so the place is refused and the sheet stays
        // carried.
        assertEquals(latent, menu.getCarried());
        ItemStack print = new ItemStack(AzItems.CYANOTYPE.get());
        print.set(AzDataComponents.FRAME.get(), "frame-2");
        menu.setCarried(print);
        PacketDistributor.sendToServer(new AlbumOpPayload(AlbumMenu.OP_PLACE, 0, 0, 0.5f, 0.5f));
        // A cyanotype with a frame is accepted and leaves the cursor empty.
        assertTrue(menu.getCarried().isEmpty());
        // The album stack now records one page holding one photo, whose frame is frame-2.
        AlbumData data = AlbumData.of(album);
        assertEquals(1, data.pages());
        assertEquals(1, data.photoCount());
        assertEquals("frame-2", CyanotypeItem.frame(data.photos().get(0).photo()));
        // Closed so that later tests do not start with the album menu open.
        player.closeContainer();
    }

    @Test
    void legacyCameraFilterBecomesTheDyedFilterInTheInventory() {
        ServerPlayer player = game.player();
        // The item is looked up by its registry id, filter_red, not through AzItems.
        ItemStack red = new ItemStack(BuiltInRegistries.ITEM.get(Azeotrope.id("filter_red")));
        player.getInventory().setItem(5, red);
        // A single tick is enough to replace the stack in slot 5.
        game.tick(1);
        ItemStack now = player.getInventory().getItem(5);
        assertTrue(now.is(AzItems.CAMERA_FILTER.get()));
        // The converted filter carries the red dye colour as a DYED_COLOR component.
        assertEquals(CameraFilterItem.rgb(DyeColor.RED), CameraFilterItem.rgb(now));
        assertTrue(now.has(DataComponents.DYED_COLOR));
    }
}
