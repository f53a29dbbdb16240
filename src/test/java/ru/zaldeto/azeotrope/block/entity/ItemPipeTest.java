/*
 * Checks item pipes in a running game. One Launcher is shared by both tests, and helpers place
 * blocks by simulating a player's right-click. Each test lays a row of crate, pipes and crate on
 * the flat ground, feeds energy into the input pipe through its energy capability, and advances
 * ticks. It then reads crate slots, the input pipe's stored energy and the items in transit inside
 * a pipe. The tests share one world and one player, so each builds at its own coordinates (x 0 to
 * 4 and row z 5, versus x 20 to 22) to keep the rigs from joining.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ItemPipeBlock;
import ru.zaldeto.azeotrope.item.PipeFilterItem;
import ru.zaldeto.azeotrope.menu.PipeFilterMenu;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Item pipes: the input pipe pulls (for power), plain pipes carry at their speed, output and filter pipes sort. */
class ItemPipeTest {
    /**
     * Shared by both tests and created once per class, so blocks and player state carry over from
     * one test to the next.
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

    /**
     * Right-clicks the given face of the block at pos with stack in the main hand, through the
     * normal item-use path, so placement and neighbour connections happen as in play. The hit
     * point is the centre of that face, found as block centre plus half a step along the face
     * normal; for example, UP on (0, -61, 0) hits (0.5, -60.0, 0.5).
     */
    static void use(BlockPos pos, Direction face, ItemStack stack) {
        ServerPlayer player = game.player();
        // The stack is put in the hand first and the same object is passed to useItemOn, so
        // whatever the use consumes is taken from this stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, face, pos, false));
    }

    /** Sets the item on the grass at ground (y -61): the block stands one above. */
    static BlockPos put(BlockPos ground, Item item) {
        // Clicking the top face places the block in the cell above the clicked one, which is the
        // position returned.
        use(ground, Direction.UP, new ItemStack(item));
        return ground.above();
    }

    /**
     * Plain cast: a block entity of another type throws ClassCastException, and an empty position
     * yields null.
     */
    static StorageBlockEntity crate(BlockPos pos) {
        return (StorageBlockEntity) game.level().getBlockEntity(pos);
    }

    static void power(BlockPos input, int amount) {
        // Queries the energy capability with no side and stores for real (simulate false), so the
        // pipe can spend it on the next tick.
        game.level().getCapability(Capabilities.EnergyStorage.BLOCK, input, null).receiveEnergy(amount, false);
    }

    @Test
    void inputPipePullsForPowerAndTheOutputPipeHandsOver() {
        ServerLevel level = game.level();
        // Five blocks in a row along x from 0 to 4 at y -60: crate, input pipe, copper pipe,
        // output pipe, crate.
        BlockPos from = put(new BlockPos(0, -61, 0), AzItems.CRATE_IRON.get());
        BlockPos input = put(new BlockPos(1, -61, 0), AzItems.ITEM_PIPE_INPUT.get());
        BlockPos copper = put(new BlockPos(2, -61, 0), AzItems.ITEM_PIPE_COPPER.get());
        put(new BlockPos(3, -61, 0), AzItems.ITEM_PIPE_OUTPUT.get());
        BlockPos to = put(new BlockPos(4, -61, 0), AzItems.CRATE_IRON.get());
        // Placing the input pipe between the crate and the copper pipe sets its connection
        // properties toward both of them.
        assertTrue(level.getBlockState(input).getValue(ItemPipeBlock.SIDES.get(Direction.WEST)));
        assertTrue(level.getBlockState(input).getValue(ItemPipeBlock.SIDES.get(Direction.EAST)));
        crate(from).setItem(0, new ItemStack(Items.COPPER_INGOT, 20));

        // No power, nothing taken (the pipe still tries once a second).
        game.tick(20);
        // Twenty unpowered ticks leave all 20 ingots in the source crate.
        assertEquals(20, crate(from).getItem(0).getCount());

        // 1 000 pays for 40 items at 25 each; the pipe takes 8 every second.
        power(input, 1_000);
        game.tick(1);
        // One tick with power is enough for a pull: 20 - 8 = 12 ingots remain.
        assertEquals(12, crate(from).getItem(0).getCount());
        ItemPipeBlockEntity pipe = (ItemPipeBlockEntity) level.getBlockEntity(input);
        // Energy is charged per item taken, at the moment of the pull: 8 items cost 8 * COST.
        assertEquals(1_000 - 8 * ItemPipeBlockEntity.COST, pipe.energy().getEnergyStored());
        // 10 ticks through the input pipe, 20 through copper, 10 through the output pipe.
        game.tick(20);
        assertTrue(crate(to).isEmpty());
        // The pulled batch shows up as a single entry in the copper pipe's travel list.
        assertEquals(1, ((ItemPipeBlockEntity) level.getBlockEntity(copper)).travels().size());
        game.tick(80);
        // By now the three pulls of 8, 8 and 4 have all arrived, so the far crate holds all 20
        // ingots in one slot.
        assertEquals(20, crate(to).getItem(0).getCount());
        // The final pull of only 4 items is charged for 4, so the total spent is exactly 20 *
        // COST.
        assertEquals(1_000 - 20 * ItemPipeBlockEntity.COST, pipe.energy().getEnergyStored());

        // An output pipe with only pipes joined drops what it carries through its free bottom.
        BlockPos drop = put(new BlockPos(1, -61, 5), AzItems.ITEM_PIPE_OUTPUT.get());
        put(new BlockPos(0, -61, 5), AzItems.ITEM_PIPE_INPUT.get());
        BlockPos box = put(new BlockPos(-1, -61, 5), AzItems.CRATE_IRON.get());
        crate(box).setItem(0, new ItemStack(Items.IRON_INGOT, 3));
        // box.east() is the input pipe at x 0.
        power(box.east(), 1_000);
        game.tick(40);
        // The search box reaches one block beyond the output pipe on every side, so it catches the
        // item entity dropped from its bottom.
        List<ItemEntity> dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(drop).inflate(1));
        assertEquals(1, dropped.size());
        // All three ingots come out as one entity holding a stack of 3.
        assertEquals(3, dropped.getFirst().getItem().getCount());
    }

    @Test
    void filterPipeSendsWhatItsFilterPassesToThatSide() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // The player notes copper in a pipe filter, in the filter's own screen.
        ItemStack filter = new ItemStack(AzItems.PIPE_FILTER.get());
        // The copper goes into player inventory slot 1, which is the slot the filter screen is
        // about to move from.
        player.getInventory().setItem(1, new ItemStack(Items.COPPER_INGOT));
        player.setItemInHand(InteractionHand.MAIN_HAND, filter);
        // The filter is used while sneaking to open its screen. Sneaking is switched off again so
        // that the later block clicks do not sneak.
        player.setShiftKeyDown(true);
        player.gameMode.useItem(player, level, filter, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        PipeFilterMenu menu = assertInstanceOf(PipeFilterMenu.class, player.containerMenu);
        // Shift-clicks menu slot 9 + 27 + 1 = 37, the slot the test counts as the copper's, which
        // records copper in the filter.
        menu.quickMoveStack(player, 9 + 27 + 1);
        player.closeContainer();

        // Crate, input pipe, filter pipe; from it a branch north and one south, each to a crate.
        BlockPos from = put(new BlockPos(20, -61, 0), AzItems.CRATE_IRON.get());
        BlockPos input = put(new BlockPos(21, -61, 0), AzItems.ITEM_PIPE_INPUT.get());
        BlockPos sorter = put(new BlockPos(22, -61, 0), AzItems.ITEM_PIPE_FILTER.get());
        BlockPos[] ends = new BlockPos[2];
        // side runs -1 then 1 while i runs 0 then 1, so ends[0] is the north branch (negative z)
        // and ends[1] the south branch. Each branch holds a bavarium pipe at z = side, an output
        // pipe at 2 * side and a crate at 3 * side.
        for (int side = -1, i = 0; side <= 1; side += 2, i++) {
            put(new BlockPos(22, -61, side), AzItems.ITEM_PIPE_BAVARIUM.get());
            put(new BlockPos(22, -61, 2 * side), AzItems.ITEM_PIPE_OUTPUT.get());
            ends[i] = put(new BlockPos(22, -61, 3 * side), AzItems.CRATE_IRON.get());
        }
        // Using the filter item on the sorter's north face installs it for that side, which is why
        // the hand is empty afterwards.
        use(sorter, Direction.NORTH, filter);
        ItemPipeBlockEntity be = (ItemPipeBlockEntity) level.getBlockEntity(sorter);
        assertTrue(PipeFilterItem.passes(be.filter(Direction.NORTH), new ItemStack(Items.COPPER_INGOT)));
        assertTrue(player.getMainHandItem().isEmpty());

        crate(from).setItem(0, new ItemStack(Items.IRON_INGOT, 8));
        crate(from).setItem(1, new ItemStack(Items.COPPER_INGOT, 8));
        power(input, 1_000);
        game.tick(60);
        // The copper passes the north filter and lands in the north crate. The iron does not pass
        // it, so it takes the south branch.
        assertEquals(8, crate(ends[0]).getItem(0).getCount());
        assertTrue(crate(ends[0]).getItem(0).is(Items.COPPER_INGOT));
        assertEquals(8, crate(ends[1]).getItem(0).getCount());
        assertTrue(crate(ends[1]).getItem(0).is(Items.IRON_INGOT));
    }
}
