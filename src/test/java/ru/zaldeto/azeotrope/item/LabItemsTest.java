/*
 * Exercises the lab items against two cisterns and an accumulator in one game shared by all the
 * tests. The setup fills one cistern with 1000 mB of electrolyte and leaves the other empty. Tests
 * that draw or pour change these amounts for the tests that run later, so the manometer check
 * reads the tank instead of assuming a figure. Each test notes the chat length first, then
 * compares the translation keys sent since then through ItemPlay.keys and pulls single arguments
 * out with arg. Several tests put back the sneak state, the look, a block, the head slot or the
 * contamination they changed.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.entity.AccumulatorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.Contamination;

/** The laboratory items: balance, pH meter, instruments, vessels, capsule, filter cartridge, luminol spray. */
class LabItemsTest {
    private static Launcher game;
    private static BlockPos acid;
    private static BlockPos empty;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
        ServerLevel level = game.level();
        // Two cisterns apart (so they stay two vessels): one with 1000 mB of electrolyte, one empty.
        acid = new BlockPos(-6, -60, 6);
        empty = new BlockPos(-6, -60, -6);
        level.setBlock(acid, AzBlocks.CISTERN.get().defaultBlockState(), 3);
        level.setBlock(empty, AzBlocks.CISTERN.get().defaultBlockState(), 3);
        game.tick(1);
        tank(acid).fill(AzFluids.ELECTROLYTE.stack(1000), IFluidHandler.FluidAction.EXECUTE);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Looks up the block's fluid handler on its top side; NeoForge returns null where a block
     * offers none.
     */
    private static IFluidHandler tank(BlockPos pos) {
        return game.level().getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    /**
     * Argument arg of chat line number line; the cast assumes that line is a translatable message.
     */
    private static Object arg(ServerPlayer player, int line, int arg) {
        Component message = player.chatLog.get(line);
        return ((TranslatableContents) message.getContents()).getArgs()[arg];
    }

    @Test
    void balanceWeighsTheOtherHandAndReadsItsPurity() {
        ServerPlayer player = game.player();
        // Sixteen ingots at purity 0.9735: the mass argument reads 200.00, which is 12.5 per
        // ingot, and the purity reads as the percentage 97.35.
        ItemStack sample = new ItemStack(Items.IRON_INGOT, 16);
        sample.set(AzDataComponents.PURITY.get(), 0.9735f);
        player.setItemInHand(InteractionHand.OFF_HAND, sample);
        // from marks where this test's messages begin in the shared chat log.
        int from = player.chatLog.size();
        ItemPlay.use(player, new ItemStack(AzItems.ANALYTICAL_BALANCE.get()), InteractionHand.MAIN_HAND);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // With the off hand empty, the second weighing only reports empty; the first sent mass,
        // purity and last_digit in that order.
        ItemPlay.use(player, new ItemStack(AzItems.ANALYTICAL_BALANCE.get()), InteractionHand.MAIN_HAND);
        assertEquals(List.of("azeotrope.balance.mass", "azeotrope.balance.purity", "azeotrope.balance.last_digit",
                "azeotrope.balance.empty"), ItemPlay.keys(player, from));
        // Both numbers are compared as two-decimal strings in the default locale.
        assertEquals(String.format("%.2f", 200.0), arg(player, from, 1));
        assertEquals(String.format("%.2f", 97.35f), arg(player, from + 1, 0));
    }

    @Test
    void phMeterReadsTheFirstTank() {
        ServerPlayer player = game.player();
        ItemStack meter = new ItemStack(AzItems.PH_METER.get());
        // A plain stone block to click where there is no tank.
        game.level().setBlock(new BlockPos(-3, -60, 0), Blocks.STONE.defaultBlockState(), 3);
        int from = player.chatLog.size();
        ItemPlay.useOn(player, meter, acid, Direction.UP);
        ItemPlay.useOn(player, meter, empty, Direction.UP);
        ItemPlay.useOn(player, meter, new BlockPos(-3, -60, 0), Direction.UP);
        assertEquals(List.of("azeotrope.ph_meter.reading", "azeotrope.ph_meter.dry", "azeotrope.ph_meter.nothing"),
                ItemPlay.keys(player, from));
        // Electrolyte gives pH 4.00 as the second argument of the reading line.
        assertEquals(String.format("%.2f", 4.0), arg(player, from, 1));
    }

    @Test
    void instrumentsMeasureEnergyFillAndPhase() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        BlockPos bank = new BlockPos(6, -60, -6);
        level.setBlock(bank, AzBlocks.BAVARIUM_ACCUMULATOR.get().defaultBlockState(), 3);
        AccumulatorBlockEntity accumulator = (AccumulatorBlockEntity) level.getBlockEntity(bank);
        // 500 units are put into the bank before the multimeter reads it.
        accumulator.energy().receiveEnergy(500, false);
        int from = player.chatLog.size();
        // Sneaking, so the click reaches the instrument and not the bank's own screen.
        player.setShiftKeyDown(true);
        ItemPlay.useOn(player, new ItemStack(AzItems.MULTIMETER.get()), bank, Direction.UP);
        player.setShiftKeyDown(false);
        // The manometer's fill line comes third, after the multimeter's two lines, hence from + 2
        // below.
        ItemPlay.useOn(player, new ItemStack(AzItems.MANOMETER.get()), acid, Direction.UP);
        ItemPlay.useOn(player, new ItemStack(AzItems.HYDROMETER.get()), acid, Direction.UP);
        ItemPlay.useOn(player, new ItemStack(AzItems.GAS_ANALYSER.get()), acid, Direction.UP);
        assertEquals(List.of("azeotrope.charge", "azeotrope.instrument.multimeter.flow.both",
                "azeotrope.instrument.manometer.fill", "azeotrope.instrument.hydrometer.found",
                "azeotrope.instrument.gas_analyser.nothing"), ItemPlay.keys(player, from));
        // The first argument is 1; the second is a whole percent by integer division, so 500 mB in
        // a 4000 mB tank would give 500 * 100 / 4000 = 12.
        assertEquals(1, arg(player, from + 2, 0));
        // Whole percent, rounded down (another test may have drawn from this cistern).
        assertEquals(tank(acid).getFluidInTank(0).getAmount() * 100 / tank(acid).getTankCapacity(0),
                arg(player, from + 2, 1));
    }

    @Test
    void vesselsDrawTheirOwnPhaseAndPourItBack() {
        ServerPlayer player = game.player();
        // Emptied so that the filled flask found below is the only stack with contents.
        player.getInventory().clearContent();
        ItemStack flasks = new ItemStack(AzItems.LIQUID_FLASK.get(), 2);
        ItemStack capsule = new ItemStack(AzItems.GAS_CAPSULE.get());
        int from = player.chatLog.size();
        // Sneaking, so the vessel acts and not the cistern (which would pour through the item's capability).
        player.setShiftKeyDown(true);
        // Drawing fills one flask of the pair with 500 mB, taking the cistern from 1000 to 500,
        // and the filled flask leaves the stack for the inventory.
        ItemPlay.useOn(player, flasks, acid, Direction.UP);
        // The gas capsule refuses the liquid and stays empty, which sends not_gas.
        ItemPlay.useOn(player, capsule, acid, Direction.UP);
        assertEquals(1, flasks.getCount());
        assertTrue(FluidVesselItem.contents(capsule).isEmpty());
        assertEquals(500, tank(acid).getFluidInTank(0).getAmount());
        ItemStack filled = player.getInventory().items.stream()
                .filter(s -> !FluidVesselItem.contents(s).isEmpty()).findFirst().orElseThrow();
        assertEquals(AzFluids.ELECTROLYTE.source.get(), FluidVesselItem.contents(filled).getFluid());

        // Poured into the empty cistern, all 500 mB go in and the flask is left empty.
        ItemPlay.useOn(player, filled, empty, Direction.UP);
        player.setShiftKeyDown(false);
        assertEquals(500, tank(empty).getFluidInTank(0).getAmount());
        assertTrue(FluidVesselItem.contents(filled).isEmpty());
        assertEquals(List.of("azeotrope.vessel.drawn", "azeotrope.vessel.not_gas", "azeotrope.vessel.poured"),
                ItemPlay.keys(player, from));

        // Of two stacked full flasks one is poured; the other keeps its fill.
        ItemStack two = FluidVesselItem.of(filled, AzFluids.ELECTROLYTE.stack(250), 250).copyWithCount(2);
        // The stack of two holds 250 mB per flask; one is poured, so the cistern has 500 + 250 =
        // 750, and the one left keeps its 250.
        player.setShiftKeyDown(true);
        ItemPlay.useOn(player, two, empty, Direction.UP);
        player.setShiftKeyDown(false);
        assertEquals(750, tank(empty).getFluidInTank(0).getAmount());
        assertEquals(1, two.getCount());
        assertEquals(250, FluidVesselItem.contents(two).getAmount());
    }

    @Test
    void capsuleScoopsLikeABucketButTakesNoPlainFluid() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        // Pitch 90 looks straight down, so the click at nothing aims at the water one block below.
        player.moveTo(0.5, -60, 0.5, 0, 90);
        BlockPos water = new BlockPos(0, -61, 0);
        level.setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        ItemStack capsule = new ItemStack(AzItems.EMPTY_CAPSULE.get());
        IFluidHandler inside = capsule.getCapability(Capabilities.FluidHandler.ITEM);
        // Filled directly through the item's capability, plain water is refused: 0 mB accepted.
        assertEquals(0, inside.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE));

        // The right click scoops up the water block, and the hand then holds a water bucket.
        ItemPlay.use(player, capsule, InteractionHand.MAIN_HAND);
        assertTrue(level.getBlockState(water).isAir());
        assertTrue(player.getMainHandItem().is(Items.WATER_BUCKET));
        // The look and the block are put back for later tests.
        player.moveTo(0.5, -60, 0.5, 0, 0);
        level.setBlock(water, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
    }

    @Test
    void filterCartridgeRestoresAWornMask() {
        ServerPlayer player = game.player();
        ItemStack mask = new ItemStack(AzItems.RESPIRATOR.get());
        ItemStack cartridges = new ItemStack(AzItems.FILTER_CARTRIDGE.get(), 2);
        // Without a worn respirator, the cartridge passes.
        assertEquals(InteractionResult.PASS, ItemPlay.use(player, cartridges, InteractionHand.MAIN_HAND));
        mask.setDamageValue(200);
        player.setItemSlot(EquipmentSlot.HEAD, mask);
        int from = player.chatLog.size();
        ItemPlay.use(player, cartridges, InteractionHand.MAIN_HAND);
        // One cartridge removes half of 240 damage: 200 - 120 = 80, and one of the two cartridges
        // is used.
        assertEquals(200 - 240 / 2, mask.getDamageValue());
        assertEquals(1, cartridges.getCount());
        assertEquals(List.of("azeotrope.respirator.replaced"), ItemPlay.keys(player, from));
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
    }

    @Test
    void luminolLightsContaminatedGroundAndWoundedCreatures() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        // 3000 contamination at the player's block for the spray to find; it is reset to 0 at the
        // end.
        Contamination.set(level, player.blockPosition(), 3000);
        Pig pig = EntityType.PIG.create(level);
        pig.moveTo(3.5, -60, 3.5, 0, 0);
        level.addFreshEntity(pig);
        // Two points of damage make the pig a wounded creature.
        pig.hurt(pig.damageSources().generic(), 2f);
        ItemStack spray = new ItemStack(AzItems.LUMINOL_SPRAY.get(), 2);
        int from = player.chatLog.size();
        ItemPlay.use(player, spray, InteractionHand.MAIN_HAND);
        assertEquals(List.of("azeotrope.luminol.found", "azeotrope.luminol.blood"), ItemPlay.keys(player, from));
        // The blood line's first argument counts the one creature; that pig now glows and one
        // spray is used.
        assertEquals(1, arg(player, from + 1, 0));
        assertTrue(pig.hasEffect(MobEffects.GLOWING));
        assertEquals(1, spray.getCount());
        Contamination.set(level, player.blockPosition(), 0);
    }
}
