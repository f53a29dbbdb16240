/*
 * Runs the player's /azeotrope commands against a fresh game for each test, started before it and
 * stopped after it. It reads the chat lines each command returns and matches them by translation
 * key. The book test checks inventory scanning and id parsing. The dog test walks the accept
 * checks in the order the command reports them. The contract test builds and powers a terminal,
 * waits out Ostwald's warm-up, then follows one ledger through offer, accept, short and full
 * delivery, the pause, and a decline.
 */
package ru.zaldeto.azeotrope.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.TerminalControllerBlock;
import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.story.ContractBoard;
import ru.zaldeto.azeotrope.story.Contracts;
import ru.zaldeto.azeotrope.story.Handled;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.story.RoboDog;

/** The player's /azeotrope commands: book, dog accept|decline, contract with a built terminal. */
class AzCommandsTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Sums the counts of every main-inventory stack of the item, so split stacks add up.
     */
    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    /**
     * Matches by substring, so a key is found inside a longer line, and keys with arguments can be
     * matched in their rendered form.
     */
    private static boolean said(List<String> lines, String key) {
        return lines.stream().anyMatch(l -> l.contains(key));
    }

    @Test
    void bookScansWhatThePlayerHoldsAndRejectsABadArticle() {
        ServerPlayer player = game.player();
        player.getInventory().add(new ItemStack(Items.COPPER_INGOT));
        // The book command with a valid article id records each held item as handled, which is why
        // copper is added first.
        assertEquals(List.of(), game.run("/azeotrope book azeotrope:start"));
        assertTrue(Handled.of(player).all().contains("minecraft:copper_ingot"));
        List<String> bad = game.run("/azeotrope book Not An:Id");
        assertTrue(said(bad, "azeotrope.command.bad_article"), bad.toString());
    }

    @Test
    void dogOfferIsDecidedByUuid() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // A random UUID matches no entity, so the first check reached is that the dog is gone.
        assertTrue(said(game.run("/azeotrope dog accept " + UUID.randomUUID()), "azeotrope.dog.gone"));
        Wolf wolf = EntityType.WOLF.create(level);
        wolf.moveTo(2, -60, 2, 0, 0);
        level.addFreshEntity(wolf);
        String accept = "/azeotrope dog accept " + wolf.getUUID();
        // Each accept is turned down by the next unmet condition in turn: not tame, then no
        // Ostwald until a box is found, then too little autonomy.
        assertTrue(said(game.run(accept), "azeotrope.dog.not_tame"));
        wolf.tame(player);
        assertTrue(said(game.run(accept), "azeotrope.dog.no_ostwald"));
        OstwaldState story = OstwaldState.get(level);
        story.markBoxFound(new BlockPos(40, -60, 40));
        // Adding exactly RoboDog.AUTONOMY leaves autonomy at the threshold, which accept still
        // rejects. One more point gets past it.
        story.addAutonomy(RoboDog.AUTONOMY);
        assertTrue(said(game.run(accept), "azeotrope.dog.low_autonomy"), "50 is not above the threshold");
        story.addAutonomy(1);

        List<String> after = game.run(accept);
        assertTrue(said(after, "azeotrope.dog.after"), after.toString());
        assertTrue(RoboDog.is(wolf));
        // The converted wolf's max health becomes 60 and it is healed to full.
        assertEquals(60.0, wolf.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(60.0f, wolf.getHealth());
        assertTrue(said(game.run(accept), "azeotrope.dog.already"));

        Wolf other = EntityType.WOLF.create(level);
        other.moveTo(3, -60, 2, 0, 0);
        level.addFreshEntity(other);
        other.tame(player);
        // Declining sets the DOG_REFUSED attachment on that wolf, and a later accept then answers
        // refused_before instead of converting it.
        String decline = "/azeotrope dog decline " + other.getUUID();
        assertTrue(said(game.run(decline), "azeotrope.dog.declined"));
        assertTrue(other.getData(AzAttachments.DOG_REFUSED.get()));
        assertFalse(RoboDog.is(other));
        assertTrue(said(game.run("/azeotrope dog accept " + other.getUUID()), "azeotrope.dog.refused_before"));
    }

    @Test
    void contractIsOfferedAcceptedAndDeliveredOnceTheTerminalRuns() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // The controller faces south; a 3x3 wall of screen panels stands east of it.
        BlockPos controller = player.blockPosition().offset(0, 0, 3);
        level.setBlock(controller, AzBlocks.TERMINAL_CONTROLLER.get().defaultBlockState()
                .setValue(TerminalControllerBlock.FACING, Direction.SOUTH), 3);
        for (int x = 1; x <= 3; x++) {
            for (int y = 0; y < 3; y++) {
                level.setBlock(controller.offset(x, y, 0), AzBlocks.SCREEN_PANEL.get().defaultBlockState(), 3);
            }
        }
        TerminalBlockEntity terminal = (TerminalBlockEntity) level.getBlockEntity(controller);
        game.tick(2);
        // With panels placed but no energy, two ticks leave the terminal unformed. Filling the
        // buffer and ticking again forms it, sets the FORMED block state, and marks the story's
        // terminal as built and warming.
        assertFalse(terminal.isFormed(), "no power yet");
        terminal.energy().setEnergy(terminal.energy().getMaxEnergyStored());
        game.tick(2);
        assertTrue(level.getBlockState(controller).getValue(TerminalControllerBlock.FORMED));
        OstwaldState story = OstwaldState.get(level);
        assertTrue(story.isTerminalBuilt() && story.isWarming());
        assertTrue(said(game.run("/azeotrope contract"), "azeotrope.contract.status_free"));
        assertTrue(said(game.run("/azeotrope contract accept"), "azeotrope.contract.nothing_pending"));

        // Ostwald warms up for 12000 ticks, then offers a tier-1 contract on his own.
        game.tick((int) OstwaldState.WARMUP + 40);
        assertTrue(story.isOnline());
        ContractBoard.Ledger ledger = story.contracts().of(player.getUUID());
        assertTrue(ledger.pending(), "an offer stands");
        Contracts.Task task = Contracts.byId(ledger.taskId);
        assertEquals(1, task.tier());
        // The offered count lies within the task's min to max range.
        assertTrue(ledger.count >= task.min() && ledger.count <= task.max());
        assertTrue(said(game.run("/azeotrope contract deliver"), "azeotrope.contract.nothing_active"));

        List<String> accepted = game.run("/azeotrope contract accept");
        assertTrue(said(accepted, "azeotrope.contract.accepted"), accepted.toString());
        assertTrue(ledger.busy());
        // The due tick is the current game time plus the tier-1 deadline.
        assertEquals(level.getGameTime() + Contracts.deadlineFor(1), ledger.dueTick);

        // Short by one: nothing is taken.
        player.getInventory().add(new ItemStack(task.resolve(), ledger.count - 1));
        // The short message carries the held and needed counts, here count minus one and count.
        assertTrue(said(game.run("/azeotrope contract deliver"),
                "azeotrope.contract.short(" + (ledger.count - 1) + ", " + ledger.count + ")"));
        assertEquals(ledger.count - 1, count(player, task.resolve()));

        int count = ledger.count;
        // Five more items leave the player holding count plus four. Delivery takes exactly count,
        // so four remain.
        player.getInventory().add(new ItemStack(task.resolve(), 5));
        List<String> paid = game.run("/azeotrope contract deliver");
        assertTrue(said(paid, "azeotrope.contract.toward(1, 7, 1)"), paid.toString());
        assertEquals(4, count(player, task.resolve()), "exactly the count is taken, " + count);
        assertEquals(1, ledger.done);
        assertFalse(ledger.busy());
        // A delivery starts a 3000-tick silence from the current game time.
        assertEquals(level.getGameTime() + 3000, ledger.silentUntil);
        int pay = count(player, Items.IRON_INGOT) + count(player, Items.COAL);
        assertTrue(pay >= 6, "tier-1 pay: " + pay);

        // After the pause a new offer comes; declining it buys 6000 ticks of silence.
        game.tick(3040);
        assertTrue(ledger.pending());
        assertTrue(said(game.run("/azeotrope contract decline"), "azeotrope.contract.declined"));
        // Declining sets 6000 ticks of silence and clears the task id, so nothing is pending.
        assertEquals(level.getGameTime() + 6000, ledger.silentUntil);
        assertNull(ledger.taskId);
    }
}
