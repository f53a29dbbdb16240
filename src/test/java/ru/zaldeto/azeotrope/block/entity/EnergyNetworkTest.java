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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.AccumulatorBlock;
import ru.zaldeto.azeotrope.block.ChargingStandBlock;
import ru.zaldeto.azeotrope.block.LabBenchBlock;
import ru.zaldeto.azeotrope.block.WireBlock;
import ru.zaldeto.azeotrope.block.WireCovers;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.menu.ChargingStandMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Banks, wires (with their cover plates), charging stands and lab benches, placed and wired by the player. */
class EnergyNetworkTest {
    /**
     * One game and one level are shared by every test in this class, so each test builds in its
     * own area (x 0, 20, -20, 40 and 60) and must not reach into another's.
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

    /** A right click on a face of pos with the stack in the main hand, as the server takes it. */
    static void use(BlockPos pos, Direction face, ItemStack stack) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The click lands on the centre of the chosen face: the block centre plus half a block
        // along the face normal. For UP on (0, -61, 10) that is (0.5, -60.0, 10.5).
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        // The hit is taken from outside the block, as a player's click would be.
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, face, pos, false));
    }

    /** Sets the item on the grass at ground (y -61): the block stands one above. */
    static BlockPos put(BlockPos ground, ItemStack stack) {
        use(ground, Direction.UP, stack);
        // The item is placed against the top face, so the new block takes the cell above the
        // clicked one.
        return ground.above();
    }

    static int energy(BlockPos pos) {
        // The null side asks for the block's storage as a whole. The call throws if the block
        // exposes no energy storage there.
        return game.level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null).getEnergyStored();
    }

    static int charge(ItemStack stack) {
        // Only for items that implement Chargeable; any other item fails the cast.
        return ((Chargeable) stack.getItem()).chargeOf(stack);
    }

    /** Opens the stand (or bank) and shift-clicks the stack from the hotbar into its bay. */
    static void load(BlockPos pos, ItemStack stack) {
        ServerPlayer player = game.player();
        // An empty hand makes the click open the block's menu rather than use an item on it.
        use(pos, Direction.UP, ItemStack.EMPTY);
        ChargingStandMenu menu = assertInstanceOf(ChargingStandMenu.class, player.containerMenu);
        player.getInventory().setItem(0, stack);
        // The player's hotbar is the last nine slots of the menu, so size - 9 is its first slot,
        // where the stack was just put.
        menu.quickMoveStack(player, menu.slots.size() - 9); // hotbar slot 0
        player.closeContainer();
    }

    @Test
    void wiresCarryTheirTierFromABankToAStandWithoutLoss() {
        ServerLevel level = game.level();
        int[] delivered = new int[2];
        Item[] wires = {AzItems.WIRE.get(), AzItems.GOLD_WIRE.get()};
        for (int line = 0; line < 2; line++) {
            // The two lines lie ten blocks apart in z so they never join into one network.
            BlockPos ground = new BlockPos(0, -61, 10 + 10 * line);
            // A charged bank from its item, three wires, a basic stand.
            BlockPos bank = put(ground, AzItems.SUPERCAPACITOR.get().full());
            for (int i = 1; i <= 3; i++) put(ground.east(i), new ItemStack(wires[line]));
            BlockPos stand = put(ground.east(4), new ItemStack(AzItems.CHARGING_STAND.get()));
            // A bank placed from a full item starts with the item's 50 000 000 before any tick.
            assertEquals(50_000_000, energy(bank));
            BlockState first = level.getBlockState(bank.east());
            // A wire joins only faces with something to join: the bank to the west and the next
            // wire to the east, not the grass below or the empty north.
            assertTrue(first.getValue(BlockStateProperties.WEST) && first.getValue(BlockStateProperties.EAST));
            assertFalse(first.getValue(BlockStateProperties.DOWN) || first.getValue(BlockStateProperties.NORTH));

            game.tick(40);
            delivered[line] = energy(stand);
            int inWires = energy(bank.east()) + energy(bank.east(2)) + energy(bank.east(3));
            // Nothing is made or lost: what left the bank is either still in the three wires or in
            // the stand.
            assertEquals(50_000_000, energy(bank) + inWires + delivered[line]);
            assertTrue(level.getBlockState(bank.east(2)).getValue(WireBlock.POWERED));
            assertEquals(4, level.getBlockState(bank).getValue(AccumulatorBlock.LEVEL));
        }
        // Copper passes at most 2 048 a tick; gold more.
        assertTrue(delivered[0] > 0 && delivered[0] <= 40 * 2_048, "copper " + delivered[0]);
        assertTrue(delivered[1] > 40 * 2_048, "gold " + delivered[1]);
        // A full copper wire with a single stand beside it passes on what it holds, and no more.
        BlockPos lone = put(new BlockPos(0, -61, 40), new ItemStack(AzItems.WIRE.get()));
        BlockPos taker = put(new BlockPos(1, -61, 40), new ItemStack(AzItems.CHARGING_STAND.get()));
        var wire = level.getCapability(Capabilities.EnergyStorage.BLOCK, lone, Direction.WEST);
        // Each call takes at most one transfer's worth, so the loop repeats until a call is
        // refused, which leaves the wire full.
        while (wire.receiveEnergy(Integer.MAX_VALUE, false) > 0) {
            // a transfer at a time, as a cable gives it
        }
        game.tick(1);
        // Filled this way the wire held 4 096 (twice 2 048). After a tick the wire and stand
        // together still hold exactly that.
        assertEquals(4_096, energy(lone) + energy(taker));

        // The stand charges a wrench at its tier's rate and is lit while it does.
        BlockPos stand = new BlockPos(4, -60, 10);
        ItemStack wrench = new ItemStack(AzItems.ELECTRIC_WRENCH.get());
        load(stand, wrench);
        ChargingStandBlockEntity be = (ChargingStandBlockEntity) level.getBlockEntity(stand);
        ItemStack held = be.inventory().getStackInSlot(0);
        assertTrue(held.is(AzItems.ELECTRIC_WRENCH.get()));
        game.tick(1);
        // One tick charges exactly one tick of the basic tier's rate.
        assertEquals(ChargingStandBlock.Tier.BASIC.rate, charge(held));
        assertTrue(level.getBlockState(stand).getValue(ChargingStandBlock.LIT));
        be.inventory().extractItem(0, 1, false);
        game.tick(1);
        // With the bay emptied, the light goes out on the next tick.
        assertFalse(level.getBlockState(stand).getValue(ChargingStandBlock.LIT));
    }

    @Test
    void labStandTakesCapacitorsAndOtherTiersChargeFaster() {
        ServerLevel level = game.level();
        BlockPos lab = put(new BlockPos(20, -61, 0), new ItemStack(AzItems.CHARGING_STAND_LAB.get()));
        ChargingStandBlockEntity be = (ChargingStandBlockEntity) level.getBlockEntity(lab);
        // 2 000 000 is the base buffer. Each capacitor upgrade adds that much again.
        assertEquals(2_000_000, be.energy().getMaxEnergyStored());
        // A capacitor upgrade shift-clicked in adds one base buffer.
        load(lab, new ItemStack(AzItems.UPGRADES.get(Upgrade.CAPACITOR).get()));
        assertEquals(1, be.rack().count(Upgrade.CAPACITOR));
        assertEquals(4_000_000, be.energy().getMaxEnergyStored());

        BlockPos reinforced = put(new BlockPos(22, -61, 0), new ItemStack(AzItems.CHARGING_STAND_REINFORCED.get()));
        ChargingStandBlockEntity stand = (ChargingStandBlockEntity) level.getBlockEntity(reinforced);
        // The reinforced stand has no upgrade rack; only the lab stand has one.
        assertNull(stand.rack());
        // A wire's worth fed in through the stand's side (its intake is nine ticks of rate).
        var side = level.getCapability(Capabilities.EnergyStorage.BLOCK, reinforced, Direction.WEST);
        // 36 000 is nine ticks of a 4 000 rate, the most one call takes.
        assertEquals(36_000, side.receiveEnergy(100_000, false));
        assertFalse(side.canExtract());
        load(reinforced, new ItemStack(AzItems.ELECTRIC_WRENCH.get()));
        game.tick(2);
        // Two ticks at the reinforced rate: 2 × 4 000.
        assertEquals(8_000, charge(stand.inventory().getStackInSlot(0)));
    }

    @Test
    void banksLeakShowTheirChargeAndOnlyFeedEmptierBanks() {
        ServerLevel level = game.level();
        // A flywheel placed from an item holding a million: it loses 1/200 000 of it a tick.
        ItemStack flywheel = new ItemStack(AzItems.FLYWHEEL_BANK.get());
        AzItems.FLYWHEEL_BANK.get().setChargeOn(flywheel, 1_000_000);
        BlockPos fly = put(new BlockPos(-20, -61, 0), flywheel);
        game.tick(1);
        // One tick loses 1 000 000 / 200 000 = 5.
        assertEquals(999_995, energy(fly));
        assertEquals(1, level.getBlockState(fly).getValue(AccumulatorBlock.LEVEL));

        // A full supercapacitor beside an empty one: the full one gives its rate, never the reverse.
        BlockPos full = put(new BlockPos(-20, -61, 5), AzItems.SUPERCAPACITOR.get().full());
        BlockPos empty = put(new BlockPos(-19, -61, 5), new ItemStack(AzItems.SUPERCAPACITOR.get()));
        game.tick(2);
        // Two ticks at the bank rate: 2 × 65 536 = 131 072 moved.
        assertEquals(2 * 65_536, energy(empty));
        assertEquals(50_000_000 - 2 * 65_536, energy(full));
        assertEquals(4, level.getBlockState(full).getValue(AccumulatorBlock.LEVEL));
        assertEquals(1, level.getBlockState(empty).getValue(AccumulatorBlock.LEVEL));

        // Its bay charges a wrench from the bank's own buffer at the bank's rate.
        ItemStack wrench = new ItemStack(AzItems.ELECTRIC_WRENCH.get());
        load(full, wrench);
        game.tick(1);
        AccumulatorBlockEntity bank = (AccumulatorBlockEntity) level.getBlockEntity(full);
        assertEquals(65_536, charge(bank.bay().slots().getStackInSlot(0)));
        // Four rates have left the full bank: three ticks feeding the empty bank and one charging
        // the wrench, 4 × 65 536 = 262 144.
        assertEquals(50_000_000 - 4 * 65_536, energy(full));
    }

    @Test
    void labBenchesStitchAndRelayPowerDownTheRow() {
        ServerLevel level = game.level();
        BlockPos a = put(new BlockPos(40, -61, 0), new ItemStack(AzItems.LAB_BENCH.get()));
        BlockPos b = put(new BlockPos(41, -61, 0), new ItemStack(AzItems.LAB_BENCH.get()));
        BlockPos stand = put(new BlockPos(42, -61, 0), new ItemStack(AzItems.CHARGING_STAND.get()));
        assertTrue(level.getBlockState(a).getValue(LabBenchBlock.EAST));
        assertTrue(level.getBlockState(b).getValue(LabBenchBlock.WEST));

        // 32 000 arrive at the first bench from a cable; it halves the gap with the second, which feeds the stand.
        var input = level.getCapability(Capabilities.EnergyStorage.BLOCK, a, Direction.WEST);
        // A bench takes at most 16 000 a call, so two calls are needed for 32 000.
        assertEquals(16_000, input.receiveEnergy(40_000, false));
        assertEquals(16_000, input.receiveEnergy(40_000, false));
        assertFalse(input.canExtract());
        game.tick(1);
        // Nine ticks of the basic stand's 1 000 rate.
        assertEquals(9_000, energy(stand)); // the basic stand's intake
        // The 32 000 is only spread among the benches and the stand, never lost.
        assertEquals(32_000, energy(a) + energy(b) + energy(stand));
        assertTrue(level.getBlockState(a).getValue(LabBenchBlock.POWERED));
        assertTrue(level.getBlockState(b).getValue(LabBenchBlock.POWERED));
        game.tick(30);
        // Halving the gap each tick never empties the benches exactly, so the stand is held to a
        // floor, not to all 32 000.
        assertTrue(energy(stand) >= 31_990, "stand " + energy(stand));
    }

    @Test
    void wireCoversGoOnFreeFacesTakeCladdingAndComeOff() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos wire = put(new BlockPos(60, -61, 0), new ItemStack(AzItems.WIRE.get()));
        // An empty bank to the east gives the wire a joined face on that side.
        put(new BlockPos(61, -61, 0), new ItemStack(AzItems.SUPERCAPACITOR.get()));
        WireBlockEntity be = (WireBlockEntity) level.getBlockEntity(wire);
        assertTrue(level.getBlockState(wire).getValue(BlockStateProperties.EAST));

        // A plain plate on the free north face; none on the face the wire joins the bank through.
        ItemStack plates = new ItemStack(AzItems.WIRE_COVER.get(), 4);
        use(wire, Direction.NORTH, plates);
        assertEquals(new WireCovers.Cover(false, null), be.cover(Direction.NORTH));
        use(wire, Direction.EAST, plates);
        // The joined east face refuses a plain plate. Only the north plate was used, leaving 3 of
        // the 4.
        assertNull(be.cover(Direction.EAST));
        assertEquals(3, plates.getCount());
        use(wire, Direction.EAST, new ItemStack(AzItems.WIRE_COVER_CUTOUT.get()));
        // A cutout plate does fit a joined face.
        assertTrue(be.cover(Direction.EAST).cutout());
        // The plate is part of the block's shape: it reaches the north edge.
        assertEquals(0.0, level.getBlockState(wire).getShape(level, wire, CollisionContext.empty()).min(Direction.Axis.Z));

        // Rusty metal dresses the plate, the same again turns it; a plain plate on a face that then joins is cut through.
        ItemStack metal = new ItemStack(AzItems.RUSTY_METAL.get(), 2);
        use(wire, Direction.NORTH, metal);
        assertEquals(AzBlocks.RUSTY_METAL.get().defaultBlockState(), be.cover(Direction.NORTH).material());
        use(wire, Direction.NORTH, metal);
        assertEquals(1, be.cover(Direction.NORTH).turn());
        // Dressing used one piece of metal; turning the dressed plate used none.
        assertEquals(1, metal.getCount());
        use(wire, Direction.SOUTH, plates);
        // The new wire lies south of the first (z + 1), so the south face joins after the plate is
        // on.
        put(new BlockPos(60, -61, 1), new ItemStack(AzItems.WIRE.get()));
        game.tick(1);
        assertTrue(be.cover(Direction.SOUTH).cutout());

        // Saved and read back, the plates are the same.
        WireBlockEntity copy = new WireBlockEntity(wire, level.getBlockState(wire));
        // The copy is read from the saved tag with the level's registries, which the plate
        // material needs.
        copy.loadWithComponents(be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(be.cover(Direction.NORTH), copy.cover(Direction.NORTH));

        // Sneaking with an empty hand takes the cladding off first, then the plate.
        player.getInventory().clearContent();
        player.setShiftKeyDown(true);
        use(wire, Direction.NORTH, ItemStack.EMPTY);
        assertEquals(new WireCovers.Cover(false, null), be.cover(Direction.NORTH));
        assertTrue(player.getMainHandItem().is(AzItems.RUSTY_METAL.get()));
        player.getInventory().clearContent();
        use(wire, Direction.NORTH, ItemStack.EMPTY);
        assertNull(be.cover(Direction.NORTH));
        assertTrue(player.getMainHandItem().is(AzItems.WIRE_COVER.get()));
        // The player is shared with later tests, so sneaking is switched off again.
        player.setShiftKeyDown(false);
    }
}
