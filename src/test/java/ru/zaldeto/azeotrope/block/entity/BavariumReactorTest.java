package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.BavariumReactorBlock;
import ru.zaldeto.azeotrope.block.ChillerBlock;
import ru.zaldeto.azeotrope.menu.ChillerMenu;
import ru.zaldeto.azeotrope.menu.ReactorMenu;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The bavarium reactor on its dial, and the chiller that cools it through cooling tubes. */
class BavariumReactorTest {
    /**
     * One game serves both tests; they build in separate places, at z 20 and at x 40.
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

    /** Sets the item on the grass at ground (y -61) as the player would: the block stands one above. */
    static BlockPos put(BlockPos ground, ItemStack stack) {
        use(ground, Direction.UP, stack);
        return ground.above();
    }

    static void use(BlockPos pos, Direction face, ItemStack stack) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, face, pos, false));
    }

    @Test
    void reactorBurnsACrystalAtTheDialAndTheChillerTakesItsHeat() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos pos = put(new BlockPos(0, -61, 20), new ItemStack(AzItems.BAVARIUM_REACTOR.get()));
        BavariumReactorBlockEntity reactor = (BavariumReactorBlockEntity) level.getBlockEntity(pos);
        BlockPos bank = put(new BlockPos(1, -61, 20), new ItemStack(AzItems.SUPERCAPACITOR.get()));

        // The player loads a crystal and turns the dial to 50 %.
        use(pos, Direction.UP, ItemStack.EMPTY);
        ReactorMenu menu = assertInstanceOf(ReactorMenu.class, player.containerMenu);
        player.getInventory().setItem(0, new ItemStack(AzItems.BAVARIUM_CRYSTAL.get(), 2));
        // The test relies on the hotbar's nine slots coming last in the menu, so size − 9 is
        // inventory slot 0, holding the crystals.
        menu.quickMoveStack(player, menu.slots.size() - 9);
        assertEquals(2, reactor.inventory().getStackInSlot(BavariumReactorBlockEntity.SLOT_FUEL).getCount());
        // The button id is the dial percentage; 101 is out of range and refused.
        assertFalse(menu.clickMenuButton(player, 101));
        assertTrue(menu.clickMenuButton(player, 50));

        game.tick(10);
        assertTrue(level.getBlockState(pos).getValue(BavariumReactorBlock.LIT));
        // One of the two crystals is drawn in to burn.
        assertEquals(1, reactor.inventory().getStackInSlot(BavariumReactorBlockEntity.SLOT_FUEL).getCount());
        // 260 000 a tick at 50 % is 5 200 per percent of dial.
        assertEquals(260_000, reactor.output());
        assertEquals(10 * 42, reactor.heat()); // 2 + 50 * 8 / 10 a tick
        // The bank beside it takes its 65 536 a tick; the rest stays in the reactor.
        AccumulatorBlockEntity acc = (AccumulatorBlockEntity) level.getBlockEntity(bank);
        assertEquals(10 * 65_536, acc.energy().getEnergyStored());
        // Each tick makes 260 000 and hands 65 536 to the bank, keeping the rest.
        assertEquals(10 * (260_000 - 65_536), reactor.energy().getEnergyStored());
        assertEquals(120, menu.fuelSeconds()); // 120 000 - 500 left, 1 000 a second
        assertTrue(menu.blastSeconds() > 0);
        player.closeContainer();

        // A chiller two cooling tubes away, with ammonia, brine and power, takes 84 a tick.
        BlockPos chiller = put(new BlockPos(-3, -61, 20), new ItemStack(AzItems.CHILLER.get()));
        put(new BlockPos(-2, -61, 20), new ItemStack(AzItems.COOLING_TUBE.get()));
        put(new BlockPos(-1, -61, 20), new ItemStack(AzItems.COOLING_TUBE.get()));
        IFluidHandler inlet = level.getCapability(Capabilities.FluidHandler.BLOCK, chiller, Direction.UP);
        assertEquals(1000, inlet.fill(AzFluids.AMMONIA.stack(1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(1000, inlet.fill(new FluidStack(AzFluids.BRINE.get(), 1000), IFluidHandler.FluidAction.EXECUTE));
        ChillerBlockEntity be = (ChillerBlockEntity) level.getBlockEntity(chiller);
        // Each call takes only 16 384 of the 100 000 offered; four calls fill 65 536.
        for (int i = 0; i < 4; i++) assertEquals(16_384, be.energy().receiveEnergy(100_000, false));
        game.tick(1);
        assertTrue(level.getBlockState(chiller).getValue(ChillerBlock.LIT));
        game.tick(9); // the reactor feels the cold from the next tick on: 42 in, 84 out
        // 420, plus 42 on the chiller's first tick, then 9 × (42 − 84): 462 − 378 = 84.
        assertEquals(10 * 42 + 42 - 9 * 42, reactor.heat());
        // The chiller draws 3 000 FE a tick over the ten ticks it has run.
        assertEquals(4 * 16_384 - 10 * 3_000, be.energy().getEnergyStored());
        player.openMenu(be, chiller);
        ChillerMenu chill = assertInstanceOf(ChillerMenu.class, player.containerMenu);
        assertEquals(1, chill.reactors());
        assertEquals(ChillerBlockEntity.POWER, chill.load());
        player.closeContainer();
        game.tick(2);
        // Two more ticks of −42 take 84 to 0.
        assertEquals(0, reactor.heat());

        // Without brine it stops and the reactor heats again.
        be.brine().setFluid(FluidStack.EMPTY);
        game.tick(2);
        assertFalse(level.getBlockState(chiller).getValue(ChillerBlock.LIT));
        assertEquals(42, reactor.heat());
    }

    @Test
    void aSpentReactorCoolsOnDryIceAndAnOverheatedOneBlowsUp() {
        ServerLevel level = game.level();
        var registries = level.registryAccess();
        BlockPos pos = put(new BlockPos(40, -61, 0), new ItemStack(AzItems.BAVARIUM_REACTOR.get()));
        BavariumReactorBlockEntity reactor = (BavariumReactorBlockEntity) level.getBlockEntity(pos);
        // A reactor saved hot, with the last of its crystal burning at 40 %.
        CompoundTag saved = reactor.saveWithoutMetadata(registries);
        // The keys are written into the saved tag and read back, starting the reactor mid-burn.
        saved.putInt("voltage", 40);
        saved.putInt("budget", 80);
        saved.putInt("heat", 5_000);
        reactor.loadWithComponents(saved, registries);
        reactor.inventory().insertItem(BavariumReactorBlockEntity.SLOT_COOLANT, new ItemStack(AzItems.DRY_ICE.get(), 2), false);
        game.tick(1);
        assertTrue(level.getBlockState(pos).getValue(BavariumReactorBlock.LIT));
        // At 40 % of the dial, one tick makes 40 × 5 200 = 208 000.
        assertEquals(208_000, reactor.energy().getEnergyStored());
        // The heat in is 2 + 40 × 8 / 10 = 34.
        assertEquals(5_000 + 34 - 60, reactor.heat()); // one dry ice canister drawn: 60 a tick
        assertEquals(1, reactor.inventory().getStackInSlot(BavariumReactorBlockEntity.SLOT_COOLANT).getCount());
        game.tick(2); // the last 40 burn, then the crystal is spent: idle, it sheds 6 a tick besides the dry ice
        assertFalse(level.getBlockState(pos).getValue(BavariumReactorBlock.LIT));
        // Two burning ticks of +34 − 60, then an idle one of −6 − 60: 5 000 + 68 − 120 − 66 = 4
        // 882.
        assertEquals(5_000 + 2 * 34 - 2 * 60 - 66, reactor.heat());

        // At 100 000 heat it ruptures (full dial: 82 in, the dry ice's 60 out): the block is gone.
        saved = reactor.saveWithoutMetadata(registries);
        saved.putInt("voltage", 100);
        saved.putInt("budget", 1_000);
        // From HEAT_FULL − 10, one tick at 82 − 60 = +22 crosses the limit.
        saved.putInt("heat", BavariumReactorBlockEntity.HEAT_FULL - 10);
        reactor.loadWithComponents(saved, registries);
        game.tick(1);
        assertTrue(level.getBlockState(pos).isAir());
    }
}
