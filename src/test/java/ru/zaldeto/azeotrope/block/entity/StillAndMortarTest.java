/*
 * Drives a still on a heated burner and a hand mortar through a started game, the way a player
 * would, and checks the still's menu, tanks and block state and the mortar's fill level and powder
 * yield. Both tests share one game, level and player, set up once in start and released in stop.
 * Each test builds its blocks at a different offset from the player so the two setups never
 * overlap. The click helper drives every interaction, and held counts what reaches the inventory.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.MortarBlock;
import ru.zaldeto.azeotrope.block.StillBlock;
import ru.zaldeto.azeotrope.menu.StillMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The still distils on a burner and refuses an azeotrope; the mortar grinds by hand. */
class StillAndMortarTest {
    /**
     * Shared by both tests: created once before any test runs and stopped after the last one.
     */
    private static Launcher game;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
        level = game.level();
        player = game.player();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Puts the stack in the main hand and uses it on the top face at the block's centre. The
     * caller keeps its own reference to the stack, and the mortar test reads that reference's
     * count afterwards.
     */
    private static void click(BlockPos pos, ItemStack held, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setShiftKeyDown(sneak);
        player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Sneaking is cleared again, so a later click is never a sneaking one unless it asks to
        // be.
        player.setShiftKeyDown(false);
    }

    /**
     * Sums the counts of every inventory slot holding the item, so stacks split over several slots
     * are all counted, and it returns 0 when there are none. Tests compare before and after values
     * because the player may already hold some from earlier clicks.
     */
    private static int held(Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) n += stack.getCount();
        }
        return n;
    }

    @Test
    void stillDistilsOnTheBurnerAndRefusesAnAzeotrope() {
        // The still sits directly on the burner, which is what gives it heat.
        BlockPos burner = player.blockPosition().offset(3, 0, 0);
        BlockPos pos = burner.above();
        // HEAT 1 and one coal in the burner's slot 0 keep it burning for the whole run.
        level.setBlock(burner, AzBlocks.BURNER.get().defaultBlockState().setValue(BurnerBlock.HEAT, 1), 3);
        ((BurnerBlockEntity) level.getBlockEntity(burner)).inventory().insertItem(0, new ItemStack(Items.COAL), false);
        level.setBlock(pos, AzBlocks.STILL.get().defaultBlockState(), 3);
        StillBlockEntity be = assertInstanceOf(StillBlockEntity.class, level.getBlockEntity(pos));
        // Fills the feed tank through the block's fluid capability from the north side; 1500 mB is
        // enough for one batch with 500 mB left over.
        IFluidHandler feed = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.NORTH);
        feed.fill(AzFluids.ETHANOL.stack(1500), IFluidHandler.FluidAction.EXECUTE);

        // An empty-handed, unsneaking click opens the menu, and the menu is then used to read
        // temperature, halt reason and recipe length.
        click(pos, ItemStack.EMPTY, false);
        StillMenu menu = assertInstanceOf(StillMenu.class, player.containerMenu);
        // distill_ethanol at the burner's 373 K is at its optimum: the recipe's 200 ticks.
        game.tick(2);
        // An empty halt key means nothing stops the still.
        assertEquals(373, menu.temperature());
        assertEquals("", menu.haltKey());
        assertEquals(200, menu.totalTicks());
        assertTrue(level.getBlockState(pos).getValue(StillBlock.ACTIVE));
        // Two ticks plus 199 comes to 201, one past the 200-tick recipe. Batch one has then used
        // 1000 mB: 1500 − 1000 leaves the 500 checked below.
        game.tick(199);
        assertEquals(AzFluids.AZEOTROPIC_ETHANOL.source.get(), be.head().getFluid().getFluid());
        assertEquals(250, be.head().getFluidAmount());
        assertTrue(be.tail().isEmpty());
        // What is left is too little for another batch.
        assertEquals(500, be.feed().getFluidAmount());
        // On the next tick no recipe fits 500 mB, and the halt key turns to unknown.
        game.tick(1);
        assertEquals("azeotrope.still.unknown", menu.haltKey());
        player.closeContainer();

        // Boiling cannot separate an azeotrope: the still stands, and a sneaking click says why.
        be.feed().drain(500, IFluidHandler.FluidAction.EXECUTE);
        // The 250 mB of azeotropic ethanol from the head goes back into the emptied feed, so the
        // still's only feed is the azeotrope.
        be.feed().fill(be.head().drain(250, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
        game.tick(1);
        assertFalse(level.getBlockState(pos).getValue(StillBlock.ACTIVE));
        // Chat size is taken first, so the check counts only the six lines the sneaking click
        // adds.
        int before = player.chatLog.size();
        click(pos, ItemStack.EMPTY, true);
        assertEquals(6, player.chatLog.size() - before);
        // The menu reopened afterwards shows the azeotrope as the halt reason.
        click(pos, ItemStack.EMPTY, false);
        assertEquals("azeotrope.still.azeotrope", ((StillMenu) player.containerMenu).haltKey());
        player.closeContainer();
    }

    @Test
    void mortarTakesPortionsAndGrindsThemStrokeByStroke() {
        // Placed away from the still test's blocks, because the two tests share one level.
        BlockPos pos = player.blockPosition().offset(-3, 0, 3);
        level.setBlock(pos, AzBlocks.MORTAR.get().defaultBlockState(), 3);
        MortarBlockEntity be = assertInstanceOf(MortarBlockEntity.class, level.getBlockEntity(pos));

        // Something without a grinding recipe is not taken: the click grinds the empty bowl instead.
        ItemStack copper = new ItemStack(Items.COPPER_INGOT);
        click(pos, copper, false);
        // The ingot's count is still 1 and the bowl is still empty, so nothing was taken.
        assertEquals(1, copper.getCount());
        assertTrue(be.contents().isEmpty());

        ItemStack coke = new ItemStack(AzItems.COKE.get(), 5);
        // Each click takes one coke: 5 − 2 = 3 left in hand and FILL 2.
        click(pos, coke, false);
        click(pos, coke, false);
        assertEquals(3, coke.getCount());
        assertEquals(2, level.getBlockState(pos).getValue(MortarBlock.FILL));

        // grinding_coke takes 4 strokes a portion and gives 2 carbon powder.
        int powder = held(AzItems.CARBON_POWDER.get());
        // Three strokes make no powder. The fourth finishes the first portion, adds 2 powder and
        // drops FILL from 2 to 1.
        for (int i = 0; i < 3; i++) {
            click(pos, ItemStack.EMPTY, false);
        }
        assertEquals(powder, held(AzItems.CARBON_POWDER.get()));
        click(pos, ItemStack.EMPTY, false);
        assertEquals(powder + 2, held(AzItems.CARBON_POWDER.get()));
        assertEquals(1, level.getBlockState(pos).getValue(MortarBlock.FILL));

        // A sneaking click hands the rest back.
        int cokeHeld = held(AzItems.COKE.get());
        // The sneaking click hands back the one portion still in the bowl, and FILL falls to 0.
        click(pos, ItemStack.EMPTY, true);
        assertEquals(cokeHeld + 1, held(AzItems.COKE.get()));
        assertEquals(0, level.getBlockState(pos).getValue(MortarBlock.FILL));
    }
}
