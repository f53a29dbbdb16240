/*
 * Checks the fission reactor multiblock. Each test runs its own game, so a melted or broken
 * reactor does not leak into the next test. build() lays out the core and ring using the console
 * entity's own inCore and inRing tests, so the layout always matches the shape the console checks.
 * Fuel and rods are loaded by clicks on channel tops. The tests then tick and open the console's
 * FissionMenu to read the formed state, error code, fuel and rod counts, pool, power, temperature
 * and trip flag.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.ReactorPortBlock;
import ru.zaldeto.azeotrope.menu.FissionMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzNuclear;
import ru.zaldeto.azeotrope.world.Fallout;

/** A 5-wide fission reactor built block by block beside the player, loaded by hand and run from its console. */
class ReactorConsoleBlockEntityTest {
    // Core corner on the floor layer; channels on the three layers above; console in the ring at dz = 2.
    private static final int X = 2, Y = -60, Z = -2, D = 5;
    /**
     * The console sits in the west ring (dx -1) on the top channel layer, at dz 2. The port sits
     * in the east ring (dx = D) one layer lower, also at dz 2.
     */
    private static final BlockPos CONSOLE = new BlockPos(X - 1, Y + 3, Z + 2);
    private static final BlockPos PORT = new BlockPos(X + D, Y + 2, Z + 2);

    /**
     * Walks the 7 by 7 square of dx and dz from -1 to D. Core cells get a vessel floor with three
     * channels stacked above it. Ring cells get vessel walls from layer 1 up to 3 + pool, so pool
     * 1 raises the wall one block above the channel tops to hold water. Cells that are neither
     * stay untouched. The console and port are placed last and overwrite the ring blocks at their
     * positions.
     */
    private static void build(ServerLevel level, int pool) {
        for (int dx = -1; dx <= D; dx++) {
            for (int dz = -1; dz <= D; dz++) {
                if (ReactorConsoleBlockEntity.inCore(D, dx, dz)) {
                    level.setBlock(new BlockPos(X + dx, Y, Z + dz), AzNuclear.REACTOR_VESSEL.get().defaultBlockState(), 3);
                    for (int y = 1; y <= 3; y++) {
                        level.setBlock(new BlockPos(X + dx, Y + y, Z + dz), AzNuclear.REACTOR_CHANNEL.get().defaultBlockState(), 3);
                    }
                } else if (ReactorConsoleBlockEntity.inRing(D, dx, dz)) {
                    for (int y = 1; y <= 3 + pool; y++) {
                        level.setBlock(new BlockPos(X + dx, Y + y, Z + dz), AzNuclear.REACTOR_VESSEL.get().defaultBlockState(), 3);
                    }
                }
            }
        }
        level.setBlock(CONSOLE, AzNuclear.REACTOR_CONSOLE.get().defaultBlockState()
                .setValue(ReactorConsoleBlock.FACING, Direction.WEST), 3);
        level.setBlock(PORT, AzNuclear.REACTOR_PORT.get().defaultBlockState(), 3);
    }

    /**
     * Unlike the click helpers in the other files, this one hits the centre of the block rather
     * than a point on its face.
     */
    private static void use(Launcher game, ItemStack stack, BlockPos pos) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Topmost channel of the core column at dx, dz: the only layer that takes items, as the
     * covered-channel check shows.
     */
    private static BlockPos top(int dx, int dz) {
        return new BlockPos(X + dx, Y + 3, Z + dz);
    }

    private static FissionMenu menu(Launcher game) {
        ReactorConsoleBlockEntity console = (ReactorConsoleBlockEntity) game.level().getBlockEntity(CONSOLE);
        // Opens the console's menu directly on the player instead of clicking the block.
        game.player().openMenu(console, CONSOLE);
        return assertInstanceOf(FissionMenu.class, game.player().containerMenu);
    }

    @Test
    void referenceCoreFormsBoilsItsPoolAndSendsPower() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        build(level, 1);
        BlockPos sink = PORT.east();
        level.setBlock(sink, AzBlocks.ELECTROLYZER.get().defaultBlockState(), 3);
        // The reference layout of a 5-wide core: five assemblies on the even inner cells, two rods.
        for (int[] c : new int[][] {{1, 1}, {3, 1}, {2, 2}, {1, 3}, {3, 3}}) {
            use(game, new ItemStack(AzNuclear.FUEL_ASSEMBLY.get()), top(c[0], c[1]));
        }
        // The two rods go into the cells between the assemblies, at (1, 2) and (3, 2).
        use(game, new ItemStack(AzNuclear.CONTROL_ROD.get()), top(1, 2));
        use(game, new ItemStack(AzNuclear.CONTROL_ROD.get()), top(3, 2));
        // A covered channel takes nothing.
        use(game, new ItemStack(AzNuclear.FUEL_ASSEMBLY.get()), top(2, 2).below());
        // The channel under the top one stays empty: a covered channel takes nothing.
        assertTrue(((ReactorChannelBlockEntity) level.getBlockEntity(top(2, 2).below())).content().isEmpty());
        game.tick(41);
        FissionMenu menu = menu(game);
        assertTrue(menu.formed());
        assertEquals(5, menu.fuel());
        assertEquals(2, menu.rods());
        assertEquals(1, menu.hold());
        assertTrue(level.getBlockState(PORT).getValue(ReactorPortBlock.FORMED));

        // Five buckets poured on the vessel wall become five source blocks of the 21-cell pool.
        for (int i = 0; i < 5; i++) {
            // Each bucket is used on the ring block at dx -1, dz 1 and Y + 4, the extra wall layer
            // that pool 1 adds.
            use(game, new ItemStack(AzFluids.DISTILLED_WATER_BUCKET.get()), new BlockPos(X - 1, Y + 4, Z + 1));
        }
        // After five uses the hand holds the emptied bucket.
        assertTrue(game.player().getMainHandItem().is(Items.BUCKET));
        game.tick(20);
        assertEquals(238, menu.poolTenths());

        menu.clickMenuButton(game.player(), ReactorConsoleBlockEntity.BTN_START);
        game.tick(1500);
        assertTrue(menu.auto());
        assertTrue(menu.powerTenths() > 500, "power " + menu.powerTenths());
        // While boiling, the temperature holds exactly at T_BOIL, and the pool level falls below
        // its starting 238 tenths.
        assertEquals(ReactorConsoleBlockEntity.T_BOIL, menu.temperature());
        assertTrue(menu.boiledTenths() > 0 && menu.poolTenths() < 238);
        assertTrue(menu.output() > 0);
        assertTrue(level.getBlockState(CONSOLE).getValue(ReactorConsoleBlock.ACTIVE));
        ElectrolyzerBlockEntity machine = (ElectrolyzerBlockEntity) level.getBlockEntity(sink);
        // The electrolyzer beside the port has been filled to capacity.
        assertEquals(machine.energy().getMaxEnergyStored(), machine.energy().getEnergyStored());

        // The stop button drives the rods back in and the reaction dies down.
        menu.clickMenuButton(game.player(), ReactorConsoleBlockEntity.BTN_STOP);
        game.tick(500);
        // A rod value of 1000 tenths means 100.0.
        assertEquals(1000, menu.rodTenths());
        assertTrue(menu.powerTenths() < 5, "power " + menu.powerTenths());
        game.stop();
    }

    @Test
    void brokenShellsAreRefusedByCause() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        build(level, 0);
        game.tick(41);
        FissionMenu menu = menu(game);
        assertTrue(menu.formed());
        assertEquals(0, menu.fuel());

        // A north ring block on layer 2 is swapped for stone, giving ERR_RING and unforming the
        // port. It is put back as a port block, not a vessel, and the ring accepts that: the port
        // there reports FORMED once the shell reforms.
        BlockPos ring = new BlockPos(X + 2, Y + 2, Z - 1);
        level.setBlock(ring, Blocks.STONE.defaultBlockState(), 3);
        game.tick(40);
        assertEquals(ReactorConsoleBlockEntity.ERR_RING, menu.state());
        assertFalse(level.getBlockState(PORT).getValue(ReactorPortBlock.FORMED));
        level.setBlock(ring, AzNuclear.REACTOR_PORT.get().defaultBlockState(), 3);

        // The floor under the core centre becomes dirt, giving ERR_FLOOR. Reinforced concrete
        // there is accepted.
        BlockPos floor = new BlockPos(X + 2, Y, Z + 2);
        level.setBlock(floor, Blocks.DIRT.defaultBlockState(), 3);
        game.tick(40);
        assertEquals(ReactorConsoleBlockEntity.ERR_FLOOR, menu.state());
        level.setBlock(floor, AzBlocks.REINFORCED_CONCRETE.get().defaultBlockState(), 3);
        game.tick(40);
        assertTrue(menu.formed());
        assertTrue(level.getBlockState(ring).getValue(ReactorPortBlock.FORMED));

        // A fourth channel on top of the centre column gives ERR_HEIGHT. It is removed again
        // before the next case.
        level.setBlock(top(2, 2).above(), AzNuclear.REACTOR_CHANNEL.get().defaultBlockState(), 3);
        game.tick(40);
        assertEquals(ReactorConsoleBlockEntity.ERR_HEIGHT, menu.state());
        level.setBlock(top(2, 2).above(), Blocks.AIR.defaultBlockState(), 3);

        level.setBlock(top(0, 2).above(), Blocks.STONE.defaultBlockState(), 3);
        // A second console in the east ring, one layer above the floor, gives ERR_TWO_CONSOLES.
        level.setBlock(new BlockPos(X + D, Y + 1, Z + 2), AzNuclear.REACTOR_CONSOLE.get().defaultBlockState(), 3);
        game.tick(40);
        assertEquals(ReactorConsoleBlockEntity.ERR_TWO_CONSOLES, menu.state());
        game.stop();
    }

    @Test
    void unruledCoreMeltsDownIntoABlast() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        build(level, 0);
        // The reference fuel with graphite where the rods belong: the protection has nothing to drive in.
        for (int[] c : new int[][] {{1, 1}, {3, 1}, {2, 2}, {1, 3}, {3, 3}}) {
            use(game, new ItemStack(AzNuclear.FUEL_ASSEMBLY.get()), top(c[0], c[1]));
        }
        game.tick(41);
        FissionMenu menu = menu(game);
        assertEquals(5, menu.fuel());
        // Without rods, the hold count here is 2, against 1 in the reference core.
        assertEquals(2, menu.hold());
        int ticks = 0;
        // Ticks one at a time until the reactor unforms, giving up after 2000 ticks. The assertion
        // message reports how many ticks were run.
        while (menu.formed() && ticks < 2000) {
            game.tick(1);
            ticks++;
        }
        assertFalse(menu.formed(), "no blast in " + ticks + " ticks");
        assertTrue(menu.tripped());
        // The blast empties the channels, then cuts its crater one slab a tick from the west edge.
        game.tick(120);
        assertTrue(level.getBlockState(top(2, 2)).isAir());
        assertTrue(level.getBlockState(CONSOLE).isAir());
        // The floor centre under the core carries fallout after the blast.
        assertTrue(Fallout.at(level, new BlockPos(X + 2, Y, Z + 2)) > 0);
        game.stop();
    }
}
