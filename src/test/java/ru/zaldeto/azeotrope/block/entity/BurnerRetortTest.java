package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.RetortBlock;
import ru.zaldeto.azeotrope.chem.HeatSources;
import ru.zaldeto.azeotrope.chem.OreMetal;
import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.menu.BurnerMenu;
import ru.zaldeto.azeotrope.menu.RetortMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The burner (fuel, stages, damper) and the three retorts: fired on a burner, electric, jacketed. */
class BurnerRetortTest {
    /**
     * The three tests share one game and one player, so each places its machines at its own offset
     * around the player.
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
     * Offsets are only along x and z, so every machine sits at the player's height.
     */
    private static BlockPos at(int dx, int dz) {
        return player.blockPosition().offset(dx, 0, dz);
    }

    /** A right click on the block with what the main hand holds, as the server gets it. */
    private static InteractionResult click(BlockPos pos, ItemStack held, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setShiftKeyDown(sneak);
        // Sneak is cleared in finally, so a click that throws still leaves the next click
        // unsneaking.
        try {
            return player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    /** Feeds the storage as cables would, a transfer at a time, until it is full. */
    private static int charge(IEnergyStorage energy) {
        while (energy.receiveEnergy(Integer.MAX_VALUE, false) > 0) {
            // the intake limit caps each transfer
        }
        return energy.getEnergyStored();
    }

    @Test
    void burnerBurnsHandFedFuelAtTheStageAndDamperSet() {
        BlockPos pos = at(3, 0);
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, AzBlocks.BURNER.get().defaultBlockState(), 3);
        BurnerBlockEntity be = assertInstanceOf(BurnerBlockEntity.class, level.getBlockEntity(pos));

        // Fuel in the hand goes straight into the burn; the stack loses one.
        ItemStack coal = new ItemStack(Items.COAL, 3);
        assertTrue(click(pos, coal, false).consumesAction());
        // The count is read from the stack that was passed in.
        assertEquals(2, coal.getCount());
        game.tick(1);
        assertTrue(level.getBlockState(pos).getValue(BurnerBlock.LIT));
        assertEquals(333, HeatSources.temperatureAt(level, pos));

        // A sneaking empty hand steps the heat; a plain one opens the menu.
        click(pos, ItemStack.EMPTY, true);
        assertEquals(1, level.getBlockState(pos).getValue(BurnerBlock.HEAT));
        click(pos, ItemStack.EMPTY, false);
        BurnerMenu menu = assertInstanceOf(BurnerMenu.class, player.containerMenu);

        // Stage 4 is an open flame: the damper at 50 misses the optimum 35 (coal shifts it by 5)
        // by 15, MIX 2, and the flame gives 873 K less 16 %.
        assertTrue(menu.clickMenuButton(player, 4));
        game.tick(1);
        assertEquals(2, level.getBlockState(pos).getValue(BurnerBlock.MIX));
        // 873 × 0.84 = 733.3, read as 733.
        assertEquals(733, HeatSources.temperatureAt(level, pos));
        assertTrue(menu.clickMenuButton(player, BurnerMenu.BUTTON_DAMPER + 35));
        game.tick(1);
        assertEquals(0, level.getBlockState(pos).getValue(BurnerBlock.MIX));
        // With the damper at the optimum, MIX is 0 and the full 873 K is reached.
        assertEquals(873, menu.temperature());
        // 1600 ticks of coal: 1 burnt at stage 0, then 2 a tick at stage 4.
        assertEquals((1600 - 1 - 2 * 2) / 20, menu.fuelSeconds());
        player.closeContainer();

        // Fuel in the slot (through the item capability) is lit when the burn runs out;
        // a stack that does not burn is refused.
        IItemHandler slot = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.DOWN);
        // A remainder of one means the whole ingot was refused.
        assertEquals(1, slot.insertItem(0, new ItemStack(Items.COPPER_INGOT), false).getCount());
        assertTrue(slot.insertItem(0, new ItemStack(Items.COAL), false).isEmpty());
        // About 1595 / 2 ≈ 798 ticks finish the first coal, so by 800 the slot coal is lit. Its
        // 1600 at 2 a tick lasts the next 800.
        game.tick(800);
        assertTrue(slot.getStackInSlot(0).isEmpty());
        assertTrue(level.getBlockState(pos).getValue(BurnerBlock.LIT));
        game.tick(800);
        assertFalse(level.getBlockState(pos).getValue(BurnerBlock.LIT));
        assertEquals(HeatSources.AMBIENT_K, HeatSources.temperatureAt(level, pos));

        // A lava bucket fed by hand leaves its empty bucket with the player.
        player.getInventory().clearContent();
        click(pos, new ItemStack(Items.LAVA_BUCKET), false);
        assertTrue(player.getInventory().contains(new ItemStack(Items.BUCKET)));
    }

    @Test
    void firedRetortReactsOnTheBurnerBelowOnceHotEnough() {
        BlockPos burner = at(-3, 3);
        BlockPos pos = burner.above();
        // Stage 4 is set in the state and the damper at the optimum, so the burner gives 873 K
        // without any menu clicks.
        level.setBlock(burner, AzBlocks.BURNER.get().defaultBlockState().setValue(BurnerBlock.HEAT, 4), 3);
        BurnerBlockEntity heat = (BurnerBlockEntity) level.getBlockEntity(burner);
        heat.inventory().insertItem(0, new ItemStack(Items.COAL, 2), false);
        heat.setDamper(35);
        level.setBlock(pos, AzBlocks.RETORT.get().defaultBlockState(), 3);
        RetortBlockEntity be = assertInstanceOf(RetortBlockEntity.class, level.getBlockEntity(pos));
        // A fired retort shows no energy storage to cables.
        assertNull(level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        items.insertItem(RetortBlockEntity.SLOT_INPUT, new ItemStack(AzItems.CRUSHED.get(OreMetal.COPPER).get(), 2), false);

        click(pos, ItemStack.EMPTY, false);
        RetortMenu menu = assertInstanceOf(RetortMenu.class, player.containerMenu);
        assertFalse(menu.electric());
        // copper_sulfate needs 773..973 K; it warms 5 K a tick toward the burner's 873 K.
        game.tick(20);
        // 293 + 100 = 393 K, still under 773.
        assertEquals(293 + 5 * 20, menu.temperature());
        assertEquals("azeotrope.retort.too_cold", menu.haltKey());
        assertFalse(level.getBlockState(pos).getValue(RetortBlock.LIT));
        // Warming stops at the burner's 873 K, reached after (873 − 293) / 5 = 116 ticks.
        game.tick(100);
        assertEquals(873, menu.temperature());
        assertTrue(level.getBlockState(pos).getValue(RetortBlock.LIT));
        assertEquals("", menu.haltKey());
        assertEquals(100, menu.quality());
        assertEquals(300, menu.total());
        game.tick(300);
        player.closeContainer();

        ItemStack made = be.inventory().getStackInSlot(RetortBlockEntity.SLOT_OUTPUT);
        assertTrue(made.is(AzItems.COPPER_SULFATE.get()));
        assertEquals(1, made.getCount());
        // The finished batch took one of the two crushed ores.
        assertEquals(1, be.inventory().getStackInSlot(RetortBlockEntity.SLOT_INPUT).getCount());
        // The run began on the way up, so the batch is less than pure, yet above the floor.
        float purity = Purity.read(made);
        assertTrue(purity > Purity.FLOOR && purity < 1f, "purity " + purity);
    }

    @Test
    void electricRetortHoldsItsTargetOnPowerAndJacketedOneTunesItself() {
        BlockPos pos = at(3, 4);
        level.setBlock(pos, AzBlocks.ELECTRIC_RETORT.get().defaultBlockState(), 3);
        RetortBlockEntity be = (RetortBlockEntity) level.getBlockEntity(pos);
        BlockPos jacketed = at(-3, -4);
        level.setBlock(jacketed, AzBlocks.JACKETED_RETORT.get().defaultBlockState(), 3);
        RetortBlockEntity auto = (RetortBlockEntity) level.getBlockEntity(jacketed);
        // The first tick sizes the buffers from the recipes; then they are filled.
        game.tick(1);
        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        int full = charge(energy);
        assertEquals(energy.getMaxEnergyStored(), full);
        // The jacketed retort is charged through its own storage, not through the capability.
        charge(auto.energy());

        IFluidHandler fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        assertEquals(500, fluids.fill(new FluidStack(AzFluids.CHLORINE.get(), 500), IFluidHandler.FluidAction.EXECUTE));
        be.inventory().insertItem(RetortBlockEntity.SLOT_INPUT, new ItemStack(AzItems.SLAKED_LIME.get(), 2), false);
        click(pos, ItemStack.EMPTY, false);
        RetortMenu menu = assertInstanceOf(RetortMenu.class, player.containerMenu);
        assertTrue(menu.electric() && !menu.auto());
        // Button 30 gives the 300 K target asserted below.
        assertTrue(menu.clickMenuButton(player, 30));

        // reaction_bleach (283..303..333 K, 200 ticks) at 300 K: quality 0.85, 320 ticks, 1.5 times
        // faster on electric heat: 213 ticks, 40 FE of heating a tick.
        game.tick(10);
        assertEquals(300, menu.temperature());
        // 320 / 1.5 = 213.3, read as 213.
        assertEquals(213, menu.total());
        // 40 FE × 10 ticks = 400 drawn.
        assertEquals(full - 40 * 10, energy.getEnergyStored());
        // After 10 + 202 = 212 ticks the output is still empty, one short of the 213 total.
        game.tick(213 - 11);
        assertTrue(be.inventory().getStackInSlot(RetortBlockEntity.SLOT_OUTPUT).isEmpty());
        game.tick(1);
        ItemStack made = be.inventory().getStackInSlot(RetortBlockEntity.SLOT_OUTPUT);
        assertTrue(made.is(AzItems.BLEACHING_POWDER.get()));
        // Every tick at 300 K: score 1 - 0.15² = 0.9775, purity 0.4 + 0.6 × 0.9775.
        assertEquals(0.9865f, Purity.read(made), 1e-5f);
        // One batch took 250 of the 500 mB of chlorine. The jacketed retort below gets exactly
        // that much.
        assertEquals(250, be.inputTank().getFluidAmount());
        player.closeContainer();

        // The jacketed retort sets its own target from the recipe's optimum and runs twice as fast.
        assertTrue(auto.hasRack());
        auto.fluidHandler().fill(new FluidStack(AzFluids.CHLORINE.get(), 250), IFluidHandler.FluidAction.EXECUTE);
        auto.inventory().insertItem(RetortBlockEntity.SLOT_INPUT, new ItemStack(AzItems.SLAKED_LIME.get()), false);
        click(jacketed, ItemStack.EMPTY, false);
        RetortMenu autoMenu = assertInstanceOf(RetortMenu.class, player.containerMenu);
        assertTrue(autoMenu.auto());
        // The jacketed retort refuses a hand-set target.
        assertFalse(autoMenu.clickMenuButton(player, 50));
        game.tick(1);
        assertEquals(303, autoMenu.target());
        assertEquals(303, autoMenu.temperature());
        // 200 ticks at the optimum, / (1.5 × 2.0)
        assertEquals(67, autoMenu.total());
        // 1 + 66 = 67 ticks, which completes the batch.
        game.tick(66);
        player.closeContainer();
        assertTrue(auto.inventory().getStackInSlot(RetortBlockEntity.SLOT_OUTPUT).is(AzItems.BLEACHING_POWDER.get()));
        assertTrue(auto.inventory().getStackInSlot(RetortBlockEntity.SLOT_INPUT).isEmpty());
    }
}
