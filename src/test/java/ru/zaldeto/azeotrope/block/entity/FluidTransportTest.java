package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.PipeBlock;
import ru.zaldeto.azeotrope.block.PumpBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Cisterns, pipes, the pump and the tapper: fluid held, moved and never made or lost on the way. */
class FluidTransportTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    static void use(BlockPos pos, Direction face, ItemStack stack) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, face, pos, false));
    }

    /** Sets the item on the grass at ground (y -61): the block stands one above. */
    static BlockPos put(BlockPos ground, ItemStack stack) {
        use(ground, Direction.UP, stack);
        return ground.above();
    }

    static IFluidHandler fluids(BlockPos pos) {
        // Every fluid query goes through the top face.
        return game.level().getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
    }

    static int amount(BlockPos pos) {
        // Only the first tank is read.
        return fluids(pos).getFluidInTank(0).getAmount();
    }

    @Test
    void cisternSectionsJoinIntoOneVesselTakeABucketAndSplit() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos lower = put(new BlockPos(0, -61, 20), new ItemStack(AzItems.CISTERN.get()));
        // Placed on top of the lower section, the new section stands directly above it.
        BlockPos upper = put(lower, new ItemStack(AzItems.CISTERN.get()));
        // The sections join on a tick, not at placement.
        game.tick(1);
        assertEquals(2 * CisternBlockEntity.PER_SECTION, fluids(upper).getTankCapacity(0));

        // A water bucket poured into the top goes into the one vessel; the hand keeps the empty bucket.
        use(upper, Direction.NORTH, new ItemStack(Items.WATER_BUCKET));
        // The bucket's 1 000 mB shows up in the lower section as well: both sections answer for
        // the same vessel.
        assertEquals(1000, amount(lower));
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        assertEquals(19_000, fluids(lower).fill(new FluidStack(Fluids.WATER, 19_000), IFluidHandler.FluidAction.EXECUTE));
        // The vessel already holds water, so a second fluid is refused even though there is room.
        assertEquals(0, fluids(lower).fill(AzFluids.ETHANOL.stack(100), IFluidHandler.FluidAction.EXECUTE));

        // A third section beside the bottom joins with the fluid kept; the bottom layer shows 20 000 over two sections.
        BlockPos side = put(new BlockPos(1, -61, 20), new ItemStack(AzItems.CISTERN.get()));
        // Eight ticks give the joining time to reach the third section.
        game.tick(8);
        assertEquals(3 * CisternBlockEntity.PER_SECTION, fluids(side).getTankCapacity(0));
        assertEquals(20_000, amount(side));
        CisternBlockEntity shown = (CisternBlockEntity) level.getBlockEntity(side);
        // 20 000 over the two bottom sections reads as 0.625 full, i.e. 20 000 out of 32 000.
        assertEquals(0.625f, shown.fill());
        assertEquals(Fluids.WATER, shown.visualFluid());

        // A fourth section further along; broken, the one between splits the vessel by size, 2 : 1.
        BlockPos end = put(new BlockPos(2, -61, 20), new ItemStack(AzItems.CISTERN.get()));
        game.tick(1);
        assertEquals(4 * CisternBlockEntity.PER_SECTION, fluids(end).getTankCapacity(0));
        player.gameMode.destroyBlock(side);
        // The 20 000 is split by capacity: two sections get 20 000 × 2/3 = 13 333, rounded down.
        assertEquals(13_333, amount(upper));
        assertEquals(2 * CisternBlockEntity.PER_SECTION, fluids(upper).getTankCapacity(0));
        // The one-section part takes the rest, 20 000 - 13 333 = 6 667, so nothing is lost in the
        // split.
        assertEquals(6_667, amount(end));
        // Broken, the bottom section (the one that held the fluid) leaves it to the section above.
        player.gameMode.destroyBlock(lower);
        assertEquals(13_333, amount(upper));
        assertEquals(CisternBlockEntity.PER_SECTION, fluids(upper).getTankCapacity(0));
    }

    @Test
    void pipesCarryBetweenCisternsWithoutLoss() {
        ServerLevel level = game.level();
        BlockPos from = put(new BlockPos(20, -61, 0), new ItemStack(AzItems.CISTERN.get()));
        // The cistern has to be set up before it can be filled.
        game.tick(1);
        fluids(from).fill(AzFluids.ETHANOL.stack(5_000), IFluidHandler.FluidAction.EXECUTE);
        BlockPos p1 = put(new BlockPos(21, -61, 0), new ItemStack(AzItems.PIPE.get()));
        BlockPos p2 = put(new BlockPos(22, -61, 0), new ItemStack(AzItems.PIPE.get()));
        BlockPos to = put(new BlockPos(23, -61, 0), new ItemStack(AzItems.CISTERN.get()));
        assertTrue(level.getBlockState(p1).getValue(PipeBlock.SIDES.get(Direction.WEST)));
        assertTrue(level.getBlockState(p2).getValue(PipeBlock.SIDES.get(Direction.EAST)));
        // The pipe does not join the grass below it.
        assertFalse(level.getBlockState(p1).getValue(PipeBlock.SIDES.get(Direction.DOWN)));

        game.tick(60);
        PipeBlockEntity a = (PipeBlockEntity) level.getBlockEntity(p1);
        PipeBlockEntity b = (PipeBlockEntity) level.getBlockEntity(p2);
        int arrived = amount(to);
        assertTrue(arrived > 0);
        assertEquals(AzFluids.ETHANOL.source.get(), fluids(to).getFluidInTank(0).getFluid());
        // The 5 000 is accounted for between the source, the two pipe tanks and the target.
        assertEquals(5_000, amount(from) + a.tank().getFluidAmount() + b.tank().getFluidAmount() + arrived);
    }

    @Test
    void pumpDrainsAPoolIntoItsOutletForPower() {
        ServerLevel level = game.level();
        // The pump's outlet faces east into a cistern; behind it lies a line of three water sources.
        BlockPos pump = new BlockPos(40, -60, 0);
        // Flag 3 both updates neighbours and sends the change to clients.
        level.setBlock(pump, AzBlocks.PUMP.get().defaultBlockState().setValue(PumpBlock.FACING, Direction.EAST), 3);
        BlockPos out = put(new BlockPos(41, -61, 0), new ItemStack(AzItems.CISTERN.get()));
        for (int i = 1; i <= 3; i++) level.setBlock(pump.west(i), Blocks.WATER.defaultBlockState(), 3);
        PumpBlockEntity be = (PumpBlockEntity) level.getBlockEntity(pump);

        // The outlet side only drains and the back only fills; the sides have nothing.
        IFluidHandler front = level.getCapability(Capabilities.FluidHandler.BLOCK, pump, Direction.EAST);
        // The outlet refuses fluid even in a simulated fill.
        assertEquals(0, front.fill(new FluidStack(Fluids.WATER, 10), IFluidHandler.FluidAction.SIMULATE));
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, pump, Direction.NORTH));

        // Unpowered it stands and says why.
        game.tick(20);
        assertEquals(0, be.tank().getFluidAmount());
        game.player().chatLog.clear();
        use(pump, Direction.UP, ItemStack.EMPTY);
        // The failure message shows the line that actually came back.
        assertTrue(game.player().chatLog.getLast().getString().contains("no_power"),
                game.player().chatLog.getLast().getString());

        // 8 × 1 024 = 8 192 stored.
        for (int i = 0; i < 8; i++) be.energy().receiveEnergy(1024, false);
        game.tick(20);
        for (int i = 1; i <= 3; i++) assertTrue(level.getBlockState(pump.west(i)).isAir());
        // Three sources of 1 000 mB, now in the cistern or still in the pump.
        assertEquals(3_000, amount(out) + be.tank().getFluidAmount());
        assertEquals(amount(out), be.moved());
        // 32 a working tick: one tick drawing the first source, then eight pushing 400 mB (later draws ride along).
        assertEquals(8 * 1024 - 9 * 32, be.energy().getEnergyStored());

        // A wrench turns the outlet on to the next side (east, then down); the back and front follow.
        use(pump, Direction.UP, new ItemStack(AzItems.WRENCH.get()));
        assertEquals(Direction.DOWN, level.getBlockState(pump).getValue(PumpBlock.FACING));
        // West was the back while the outlet faced east. Now it is a side, so it has no handler.
        assertNull(level.getCapability(Capabilities.FluidHandler.BLOCK, pump, Direction.WEST));
        // With the outlet facing down, the top face is the back and fills.
        assertEquals(10, level.getCapability(Capabilities.FluidHandler.BLOCK, pump, Direction.UP)
                .fill(new FluidStack(Fluids.WATER, 10), IFluidHandler.FluidAction.EXECUTE));
    }

    @Test
    void tapperCollectsLatexFromTheTrunkItFaces() {
        ServerLevel level = game.level();
        BlockPos trunk = put(new BlockPos(60, -61, 0), new ItemStack(Items.OAK_LOG));
        // Used on the trunk's east face, the tapper takes the cell east of the trunk.
        use(trunk, Direction.EAST, new ItemStack(AzItems.TAPPER.get()));
        TapperBlockEntity be = (TapperBlockEntity) level.getBlockEntity(trunk.east());
        // One turned away from the trunk gets nothing.
        level.setBlock(trunk.west(), AzBlocks.TAPPER.get().defaultBlockState().setValue(
                ru.zaldeto.azeotrope.block.TapperBlock.FACING, Direction.WEST), 3);
        game.tick(200);
        // 200 ticks gave 20 mB, one for every ten ticks.
        assertEquals(20, be.tank().getFluidAmount());
        assertEquals(AzFluids.LATEX.source.get(), be.tank().getFluid().getFluid());
        assertEquals(0, ((TapperBlockEntity) level.getBlockEntity(trunk.west())).tank().getFluidAmount());
    }
}
