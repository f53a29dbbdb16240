/*
 * Drives the darkroom chain in a started game: a contact frame turns a fixed negative and a plain
 * sheet into a latent print, a roofed tray with developer and a safelight develops it, and stray
 * light fogs it. Each test starts its own game and stops it at the end, so the tests share no
 * world. use puts a stack in the main hand and applies it to the top face of a block; sheet makes
 * photo sheets at a given stage. Tests place blocks at fixed positions at height −60 and advance
 * time with the named tick constants.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ContactFrameBlock;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The darkroom: a contact frame prints a negative onto paper, a tray under a safelight develops it. */
class TrayBlockEntityTest {
    /**
     * Does not touch sneaking; a caller that needs a sneaking click sets it around the call.
     */
    private static void use(Launcher game, ItemStack stack, BlockPos pos) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * A new sheet with its stage written by TrayBlockEntity.setStage, the same code the assertions
     * read back through stageOf.
     */
    private static ItemStack sheet(Stage stage) {
        ItemStack sheet = new ItemStack(AzItems.PHOTO_SHEET.get());
        TrayBlockEntity.setStage(sheet, stage);
        return sheet;
    }

    @Test
    void frameExposesPaperAndSafelitTrayDevelopsItWhileLightFogs() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos framePos = new BlockPos(3, -60, 3);
        level.setBlock(framePos, AzBlocks.CONTACT_FRAME.get().defaultBlockState(), 3);
        ContactFrameBlockEntity frame = assertInstanceOf(ContactFrameBlockEntity.class, level.getBlockEntity(framePos));
        // A fixed sheet flagged as a negative and tagged with frame name shot-7, which the print
        // must carry over.
        ItemStack negative = sheet(Stage.FIXED);
        negative.set(AzDataComponents.PHOTO_NEGATIVE.get(), true);
        negative.set(AzDataComponents.FRAME.get(), "shot-7");

        // A plain sheet goes in as paper, but without a negative the empty-hand click only sends
        // the no_negative message and the frame stays dark.
        use(game, new ItemStack(AzItems.PHOTO_SHEET.get()), framePos);
        use(game, ItemStack.EMPTY, framePos);
        assertEquals(Component.translatable("azeotrope.frame.no_negative").getString(),
                player.chatLog.getLast().getString());
        assertFalse(level.getBlockState(framePos).getValue(ContactFrameBlock.LIT));
        // A developed (not fixed) sheet is no negative; the fixed one goes in.
        assertFalse(frame.accepts(sheet(Stage.DEVELOPED)));
        // With the fixed negative inserted the click lights the frame. After FLASH ticks it goes
        // dark and the paper is LATENT, tagged shot-7.
        use(game, negative, framePos);
        use(game, ItemStack.EMPTY, framePos);
        assertTrue(level.getBlockState(framePos).getValue(ContactFrameBlock.LIT));
        game.tick(ContactFrameBlockEntity.FLASH);
        assertFalse(level.getBlockState(framePos).getValue(ContactFrameBlock.LIT));
        ItemStack paper = frame.slots().getStackInSlot(ContactFrameBlockEntity.PAPER);
        assertEquals(Stage.LATENT, TrayBlockEntity.stageOf(paper));
        assertEquals("shot-7", paper.get(AzDataComponents.FRAME.get()));
        // A sneaking empty click takes the negative back out. The latent print is then found in
        // the player's inventory; orElseThrow fails the test if it is missing.
        player.setShiftKeyDown(true);
        use(game, ItemStack.EMPTY, framePos);
        player.setShiftKeyDown(false);
        assertTrue(frame.slots().getStackInSlot(ContactFrameBlockEntity.NEGATIVE).isEmpty());
        ItemStack latent = player.getInventory().items.stream()
                .filter(s -> TrayBlockEntity.stageOf(s) == Stage.LATENT).findFirst().orElseThrow();

        // Under a roof, beside a safelight, with developer poured from a bucket: the sheet develops.
        BlockPos trayPos = new BlockPos(8, -60, 3);
        level.setBlock(trayPos, AzBlocks.TRAY.get().defaultBlockState(), 3);
        level.setBlock(trayPos.above(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(trayPos.east(2), AzBlocks.SAFELIGHT.get().defaultBlockState(), 3);
        TrayBlockEntity tray = (TrayBlockEntity) level.getBlockEntity(trayPos);
        // Using the developer bucket on the tray fills the tray tank with 1000 mB.
        use(game, new ItemStack(AzFluids.DEVELOPER.bucket.get()), trayPos);
        assertEquals(1000, tray.tank().getFluidAmount());
        // Inserts one sheet from the print found earlier. TIME ticks later it is DEVELOPED, the
        // tank holds 1000 − DOSE, and veil is still 0.
        use(game, latent.split(1), trayPos);
        game.tick(TrayBlockEntity.TIME);
        assertEquals(Stage.DEVELOPED, TrayBlockEntity.stageOf(tray.slot().getStackInSlot(0)));
        assertEquals(1000 - TrayBlockEntity.DOSE, tray.tank().getFluidAmount());
        assertEquals(0, tray.veil());

        // A torch beside it is no safelight: the sheet veils and fogs, and the bath is not spent.
        level.setBlock(trayPos.west(), Blocks.TORCH.defaultBlockState(), 3);
        game.tick(1);
        assertTrue(tray.veil() > 0);
        game.tick(TrayBlockEntity.VEIL);
        assertEquals(Stage.FOGGED, TrayBlockEntity.stageOf(tray.slot().getStackInSlot(0)));
        assertEquals(1000 - TrayBlockEntity.DOSE, tray.tank().getFluidAmount());
        game.stop();
    }

    @Test
    void latentSheetFogsInAnOpenAirTrayAtNoonAndNotUnderARoof() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        // 6000 ticks after sunrise is noon.
        game.tick(6000); // the world starts at sunrise
        BlockPos open = new BlockPos(8, -60, -6);
        // Four blocks apart; only the second tray gets stone above it, so roofing is the only
        // difference between the two. Neither gets developer.
        BlockPos roofed = open.east(4);
        level.setBlock(open, AzBlocks.TRAY.get().defaultBlockState(), 3);
        level.setBlock(roofed, AzBlocks.TRAY.get().defaultBlockState(), 3);
        level.setBlock(roofed.above(), Blocks.STONE.defaultBlockState(), 3);
        use(game, sheet(Stage.LATENT), open);
        use(game, sheet(Stage.LATENT), roofed);
        // After VEIL ticks the open tray's sheet is fogged and the roofed one is still latent.
        game.tick(TrayBlockEntity.VEIL);
        assertEquals(Stage.FOGGED, TrayBlockEntity.stageOf(
                ((TrayBlockEntity) level.getBlockEntity(open)).slot().getStackInSlot(0)));
        assertEquals(Stage.LATENT, TrayBlockEntity.stageOf(
                ((TrayBlockEntity) level.getBlockEntity(roofed)).slot().getStackInSlot(0)));
        game.stop();
    }
}
