package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.AutoclaveBlock;
import ru.zaldeto.azeotrope.menu.AutoclaveMenu;
import ru.zaldeto.azeotrope.menu.LabAutoclaveMenu;
import ru.zaldeto.azeotrope.network.DialPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The autoclave (pressure stages) and the lab autoclave (dialled temperature and pressure) run the Solvay
 * recipe: 2 rock salt, 500 mB ammonia water and 500 mB CO₂ at 273..303..333 K and 90..300..600 kPa make 2
 * sodium bicarbonate in 400 ticks at the optimum.
 */
class AutoclavesTest {
    /**
     * One game serves the whole class; each test builds at its own offset from the player.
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

    private static void click(BlockPos pos, boolean sneak) {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setShiftKeyDown(sneak);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Sneak is cleared after every click so a later plain click is not taken as sneaking.
        player.setShiftKeyDown(false);
    }

    /** Loads the Solvay inputs through the block's capabilities and gives back its energy storage. */
    private static IEnergyStorage feed(BlockPos pos) {
        // On the north side, tank 0 takes the ammonia water and tank 1 the CO₂.
        IFluidHandler fluids = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.NORTH);
        assertEquals(500, fluids.fill(AzFluids.AMMONIA_WATER.stack(500), IFluidHandler.FluidAction.EXECUTE));
        // The first feed tank holds another fluid, so the CO₂ goes to the second.
        assertEquals(500, fluids.fill(AzFluids.CARBON_DIOXIDE.stack(500), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(AzFluids.CARBON_DIOXIDE.source.get(), fluids.getFluidInTank(1).getFluid());
        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP);
        // Three salt for a recipe of two leaves one behind, which assertBatchDone checks.
        items.insertItem(0, new ItemStack(AzItems.ROCK_SALT.get(), 3), false);
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
    }

    /** Ticks with a cable keeping the storage full. */
    private static void powered(IEnergyStorage energy, int ticks) {
        for (int i = 0; i < ticks; i++) {
            while (energy.receiveEnergy(Integer.MAX_VALUE, false) > 0) {
                // one transfer per call, up to the intake limit
            }
            game.tick(1);
        }
    }

    /**
     * Slot 2 is the output and slot 0 the salt; both feed tanks must be drained.
     */
    private static void assertBatchDone(IItemHandler items, IFluidHandler fluids) {
        assertTrue(items.getStackInSlot(2).is(AzItems.SODIUM_BICARBONATE.get()));
        assertEquals(2, items.getStackInSlot(2).getCount());
        assertEquals(1, items.getStackInSlot(0).getCount());
        assertTrue(fluids.getFluidInTank(0).isEmpty() && fluids.getFluidInTank(1).isEmpty());
    }

    @Test
    void autoclaveCompressesToItsStageOnPower() {
        BlockPos pos = player.blockPosition().offset(3, 0, 0);
        level.setBlock(pos, AzBlocks.AUTOCLAVE.get().defaultBlockState(), 3);
        AutoclaveBlockEntity be = (AutoclaveBlockEntity) level.getBlockEntity(pos);
        IEnergyStorage energy = feed(pos);

        // A sneaking click steps the pressure stage to 300 kPa; a plain one opens the menu.
        click(pos, true);
        // Stage 1 is the 300 kPa target.
        assertEquals(1, be.stage());
        click(pos, false);
        AutoclaveMenu menu = assertInstanceOf(AutoclaveMenu.class, player.containerMenu);
        assertEquals(300, menu.targetPressure());

        // Without energy the chamber stays at 101 kPa; it reacts, slowly, at quality 0.19.
        game.tick(2);
        assertEquals(101, menu.pressure());
        // quality() is in hundredths: 19 means 0.19.
        assertEquals(19, menu.quality());
        assertTrue(level.getBlockState(pos).getValue(AutoclaveBlock.ACTIVE));

        // On power it rises 20 kPa a tick for 100 FE × (stage + 1).
        int full = 0;
        // full is taken on each pass, so after the loop it holds the stored energy when full.
        while (energy.receiveEnergy(Integer.MAX_VALUE, false) > 0) {
            full = energy.getEnergyStored();
        }
        game.tick(10);
        assertEquals(300, menu.pressure());
        // Stage 1 costs 100 × 2 = 200 FE a tick, so ten ticks take 2 000. The climb from 101 to
        // 300 at 20 kPa a tick is also ten ticks.
        assertEquals(full - 200 * 10, energy.getEnergyStored());
        // At 293 K and 300 kPa: quality √(2/3) = 0.82, 400 / 0.82 = 489 ticks.
        assertEquals(82, menu.quality());
        // 489 comes from the unrounded quality: 400 / 0.8165 ≈ 489.9. The rounded 0.82 would give
        // 487.
        assertEquals(489, menu.totalTicks());
        // Twelve ticks have run (2 unpowered, 10 powered); one tick short of 489 the output is
        // still empty.
        powered(energy, 489 - 12 - 1);
        assertTrue(be.inventory().getStackInSlot(AutoclaveBlockEntity.SLOT_OUTPUT).isEmpty());
        powered(energy, 1);
        player.closeContainer();
        assertBatchDone(be.inventory(), be.fluidHandler());
    }

    @Test
    void labAutoclaveHoldsTheDialledRegimeForItsDraw() {
        BlockPos pos = player.blockPosition().offset(-3, 0, 3);
        level.setBlock(pos, AzBlocks.LAB_AUTOCLAVE.get().defaultBlockState(), 3);
        LabAutoclaveBlockEntity be = (LabAutoclaveBlockEntity) level.getBlockEntity(pos);
        IEnergyStorage energy = feed(pos);

        click(pos, false);
        LabAutoclaveMenu menu = assertInstanceOf(LabAutoclaveMenu.class, player.containerMenu);
        // The screen's dials reach the menu as payloads; the setpoints are rounded to their steps.
        PacketDistributor.sendToServer(new DialPayload(DialPayload.DIAL_TEMPERATURE, 302));
        PacketDistributor.sendToServer(new DialPayload(DialPayload.DIAL_PRESSURE, 320));
        // 302 K comes out as 300, and 320 kPa as 300.
        assertEquals(300, menu.targetTemperature());
        assertEquals(300, menu.targetPressure());

        // The regime costs 2 FE per kelvin over 293 plus 100 FE for the pressure: 114 FE a tick,
        // even while it climbs 6 K and 60 kPa a tick.
        game.tick(1);
        while (energy.receiveEnergy(Integer.MAX_VALUE, false) > 0) {
            // fill up
        }
        int full = energy.getEnergyStored();
        game.tick(1);
        // 114 = 2 × (300 − 293) + 100, priced on the setpoint though the chamber is still below
        // it.
        assertEquals(full - 114, energy.getEnergyStored());
        // Only the second tick climbed: 293 + 6 = 299 K and 101 + 60 = 161 kPa; the first ran
        // unpowered.
        assertEquals(299, menu.temperature());
        assertEquals(161, menu.pressure());
        powered(energy, 4);
        // Four more ticks: 299 → 300 K, and 161 → 221 → 281 → 300 kPa, held at the setpoint.
        assertEquals(300, menu.temperature());
        assertEquals(300, menu.pressure());
        // Quality √0.9 = 0.95: 400 / 0.95 = 421 ticks.
        assertEquals(95, menu.quality());
        // 400 / 0.9487 ≈ 421.6, kept as 421.
        assertEquals(421, menu.totalTicks());
        // Six ticks have run already (1 + 1 + 4), so 415 more end the batch at 421.
        powered(energy, 421 - 6);
        player.closeContainer();
        assertBatchDone(be.inventory(), be.fluidHandler());
    }
}
