/*
 * Walks Ostwald's story through the terminal and the tablet, starting a fresh game for each test.
 * buildTerminal places a south-facing controller with a 3 by 3 panel wall to its east, fills its
 * energy and ticks; DirectiveTest reuses it. The first test covers an offer held until the
 * terminal stands, tablet pairing, the warm-up, payment for an accepted offer, charged talk
 * choices, the general menu, contract requests and the read bookmark. The second files a data core
 * log into the terminal archive and follows the story contract it opens, from offer to payment.
 */
package ru.zaldeto.azeotrope.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.network.OfferResponsePayload;
import ru.zaldeto.azeotrope.network.OstwaldReadPayload;
import ru.zaldeto.azeotrope.network.TalkChoicePayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Ostwald's story through the terminal and the tablet: warm-up, talks, offers, the archive and story contracts. */
class OstwaldStateTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** A controller facing south with a powered 3x3 wall of screen panels east of it. */
    static BlockPos buildTerminal(Launcher game) {
        ServerLevel level = game.level();
        // The controller goes three blocks toward +Z, which is south, from the player's block.
        BlockPos controller = game.player().blockPosition().offset(0, 0, 3);
        level.setBlock(controller, AzBlocks.TERMINAL_CONTROLLER.get().defaultBlockState()
                .setValue(TerminalControllerBlock.FACING, Direction.SOUTH), 3);
        // The panels fill x+1 to x+3 and y 0 to 2 in the controller's row, nine blocks in all.
        for (int x = 1; x <= 3; x++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(controller.offset(x, y, 0), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);
        // Filling the buffer to its maximum powers the terminal from the start.
        terminal.energy().setEnergy(terminal.energy().getMaxEnergyStored());
        // Two ticks pass before returning, so the block entity runs with the new wall and energy
        // in place.
        game.tick(2);
        return controller;
    }

    private static void click(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        // The hit targets the block's centre on its north face and stands in for a right-click on
        // the block.
        player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    private static boolean said(ServerPlayer player, String key) {
        // Matches by substring on each chat line's string.
        return player.chatLog.stream().anyMatch(c -> c.getString().contains(key));
    }

    @Test
    void tabletTalksAndOffersRunThroughTheTerminal() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        OstwaldState story = OstwaldState.get(level);
        story.markBoxFound(new BlockPos(30, -60, 30));
        assertEquals(StoryStage.NEEDS_TERMINAL, story.stage());

        // An offer made before the terminal stands is not answered.
        story.propose(Offer.CONTAINMENT);
        PacketDistributor.sendToServer(new OfferResponsePayload(true));
        // The response arrives before any terminal exists, so the offer stays pending.
        assertEquals(Offer.CONTAINMENT, story.pending());

        BlockPos controller = buildTerminal(game);
        assertTrue(story.isTerminalBuilt());
        assertEquals(StoryStage.NETWORKED, story.stage());
        assertTrue(story.talkOptions(player).isEmpty(), "nothing to say while warming");

        // Sneak-use pairs the tablet with the formed controller.
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        player.setShiftKeyDown(true);
        click(player, controller, tablet);
        player.setShiftKeyDown(false);
        // Pairing happens only while sneak is held, and sneak is released right after so that
        // later clicks are plain uses.
        assertTrue(OstwaldTabletItem.paired(tablet));
        assertTrue(said(player, "azeotrope.tablet.paired_now"));

        game.tick((int) OstwaldState.WARMUP + 40);
        assertFalse(story.isWarming());
        assertTrue(story.log().contains("azeotrope.ostwald.log.terminal_ready"));

        // Accepting the offer pays its upgrade and its autonomy.
        int autonomy = story.autonomy();
        PacketDistributor.sendToServer(new OfferResponsePayload(true));
        assertNull(story.pending());
        // Autonomy grows by exactly the offer's own autonomy value.
        assertEquals(autonomy + Offer.CONTAINMENT.autonomy, story.autonomy());
        assertTrue(player.getInventory().contains(new ItemStack(AzItems.UPGRADES.get(Upgrade.SOLVENT).get())));

        // Opening the tablet starts a talk; each choice costs 400 charge.
        OstwaldTabletItem.setCharge(tablet, 500);
        player.gameMode.useItem(player, level, tablet, InteractionHand.MAIN_HAND);
        List<String> options = story.talkOptions(player);
        assertEquals(1, options.size(), options.toString());
        String question = options.getFirst();
        assertTrue(question.matches("azeotrope\\.talk\\.\\d+\\.q1"), question);
        PacketDistributor.sendToServer(new TalkChoicePayload(0, true));
        // 500 less one choice at 400 leaves 100.
        assertEquals(100, OstwaldTabletItem.charge(tablet));
        // The log holds the player's line, prefixed by PLAYER_MARK, and Ostwald's answer, which is
        // the same key with q1 replaced by a1.
        assertTrue(story.log().contains(OstwaldState.PLAYER_MARK + question));
        assertTrue(story.log().contains(question.replace(".q1", ".a1")));

        // Any charge left lets a choice through (100 goes to 0); an empty tablet chooses nothing.
        PacketDistributor.sendToServer(new TalkChoicePayload(0, true));
        assertEquals(0, OstwaldTabletItem.charge(tablet));
        int serial = story.serial();
        PacketDistributor.sendToServer(new TalkChoicePayload(0, true));
        assertTrue(said(player, "azeotrope.tablet.low"));
        // The refused choice only sends the low-charge message and leaves the serial unchanged.
        assertEquals(serial, story.serial());

        // A snooze (negative option) ends any talk; the general menu then asks for work. Asked,
        // Ostwald offers again at once, though the declined offer began a silence.
        PacketDistributor.sendToServer(new TalkChoicePayload(-1, false));
        options = story.talkOptions(player);
        // After the snooze the menu has exactly two entries, status then contract, and the indices
        // below are taken from this list.
        assertEquals(List.of(OstwaldState.ASK_STATUS, OstwaldState.ASK_CONTRACT), options);
        ContractBoard.Ledger ledger = story.contracts().of(player.getUUID());
        assertTrue(ledger.pending(), "offered on its own after the warm-up");
        game.run("/azeotrope contract decline");
        // Declining starts a silence: silentUntil lies beyond the current game time, yet asking
        // below still brings an offer.
        assertTrue(ledger.silentUntil > level.getGameTime());
        PacketDistributor.sendToServer(new TalkChoicePayload(options.indexOf(OstwaldState.ASK_CONTRACT), false));
        assertTrue(ledger.pending());
        assertTrue(story.log().contains("azeotrope.contract.reply_new"));
        // Asking again while an offer is pending repeats it, which is logged as reply_repeat
        // instead of reply_new.
        PacketDistributor.sendToServer(new TalkChoicePayload(options.indexOf(OstwaldState.ASK_CONTRACT), false));
        assertTrue(story.log().contains("azeotrope.contract.reply_repeat"));

        // The read bookmark only moves forward.
        PacketDistributor.sendToServer(new OstwaldReadPayload(story.serial()));
        // A bookmark of 1, below the current serial, is ignored.
        PacketDistributor.sendToServer(new OstwaldReadPayload(1));
        assertEquals(story.serial(), story.seenBy(player.getUUID()));
    }

    @Test
    void filedRecordOpensItsStoryContract() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        OstwaldState story = OstwaldState.get(level);
        story.markBoxFound(new BlockPos(30, -60, 30));
        BlockPos controller = buildTerminal(game);
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);

        // Log 42 wraps to record 12; filing it twice keeps one.
        ItemStack log = DataCoreItem.make(DataCoreItem.Kind.LOG, 42);
        click(player, controller, log);
        assertTrue(log.isEmpty());
        // The archive holds record numbers, and the log stack is consumed when it is filed.
        assertEquals(Set.of(12), terminal.archive());
        assertTrue(story.hasFiled(new int[] {12}));
        ItemStack again = DataCoreItem.make(DataCoreItem.Kind.LOG, 12);
        click(player, controller, again);
        // A duplicate is refused: the stack keeps its one item and the player gets the duplicate
        // message.
        assertEquals(1, again.getCount());
        assertTrue(said(player, "azeotrope.terminal.archive.duplicate"));

        game.tick((int) OstwaldState.WARMUP + 40);
        ContractBoard.Ledger ledger = story.contracts().of(player.getUUID());
        // After the warm-up, the filed record leads to the cartridges story contract, which asks
        // for 12.
        assertEquals("story:cartridges", ledger.taskId);
        assertEquals(12, ledger.count);
        assertTrue(said(player, "azeotrope.story_contract.cartridges.intro"));

        game.run("/azeotrope contract accept");
        // No trust yet: the story deadline is a plain hour.
        assertEquals(level.getGameTime() + 72000, ledger.dueTick);
        player.getInventory().add(new ItemStack(AzItems.FILTER_CARTRIDGE.get(), 12));
        game.run("/azeotrope contract deliver");
        assertTrue(story.bond(player.getUUID()).storyDone.contains("cartridges"));
        // Delivering the 12 cartridges completes the contract, raises trust to 3, pays a gas mask,
        // and logs and says the paid line.
        assertEquals(3, story.bond(player.getUUID()).trust);
        assertTrue(player.getInventory().contains(new ItemStack(AzItems.GAS_MASK.get())));
        assertTrue(story.log().contains("azeotrope.story_contract.cartridges.paid"));
        assertTrue(said(player, "azeotrope.story_contract.cartridges.paid"));
    }
}
