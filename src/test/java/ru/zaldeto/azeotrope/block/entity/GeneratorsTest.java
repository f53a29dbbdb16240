package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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

import ru.zaldeto.azeotrope.block.GasGeneratorBlock;
import ru.zaldeto.azeotrope.block.SolarPanelBlock;
import ru.zaldeto.azeotrope.menu.WindGeneratorMenu;
import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Wind, sun and gas: what each generator makes, and what stops it. Ground is at y -61 (sea level too). */
class GeneratorsTest {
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
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, face, pos, false));
    }

    // The stand-in's level has no weather or clock commands: the test sets them.
    static void world(String field, Object value) throws ReflectiveOperationException {
        Field f = Level.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(game.level(), value);
    }

    @Test
    void windGeneratorNeedsARotorOpenAirAndHeight() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // The ground is at y -61, so y 3 is 64 above it.
        BlockPos pos = new BlockPos(0, 3, 40); // 64 above the sea: the height factor is 1
        level.setBlock(pos, AzBlocks.WIND_GENERATOR.get().defaultBlockState(), 3);
        WindGeneratorBlockEntity be = assertInstanceOf(WindGeneratorBlockEntity.class, level.getBlockEntity(pos));

        // The player opens it and shift-clicks a bronze rotor from the hotbar into its slot.
        use(pos, Direction.SOUTH, ItemStack.EMPTY);
        WindGeneratorMenu menu = assertInstanceOf(WindGeneratorMenu.class, player.containerMenu);
        player.getInventory().setItem(0, new ItemStack(AzItems.BRONZE_ROTOR.get()));
        // The generator's one slot comes first and then the 27 main inventory slots, so 1 + 27 is
        // hotbar slot 0.
        menu.quickMoveStack(player, 1 + 27);
        assertTrue(be.rotor().is(AzItems.BRONZE_ROTOR.get()));

        game.tick(20); // the survey runs once a second
        assertEquals(WindGeneratorBlockEntity.OK, menu.status());
        float wind = WindGeneratorBlockEntity.wind(level, pos);
        assertEquals(Math.round(wind * 100), menu.windPercent());
        // Output is kept in tenths. For example, wind 0.8 gives 16 × 0.8 × 10 = 128 tenths, i.e.
        // 12.8 EF/t.
        int tenths = Math.round(16 * wind * 10); // 16 EF/t for bronze in full wind
        assertEquals(tenths / 10f, menu.output(), 1e-6);
        // Running wears the rotor by one point.
        assertEquals(1, be.rotor().getDamageValue());
        game.tick(19);
        // Twenty running ticks at tenths / 10 each is 2 × tenths.
        assertEquals(2 * tenths, be.energy().getEnergyStored(), 1.0);
        player.closeContainer();

        // Rain and thunder raise the wind; below the sea there is none.
        float clear = WindGeneratorBlockEntity.wind(level, pos);
        world("raining", true);
        assertEquals(clear * 1.2f, WindGeneratorBlockEntity.wind(level, pos), 1e-5);
        world("thundering", true);
        // Thunder gives 1.5 in place of rain's 1.2; the two do not multiply.
        assertEquals(clear * 1.5f, WindGeneratorBlockEntity.wind(level, pos), 1e-5);
        world("raining", false);
        world("thundering", false);
        assertEquals(0f, WindGeneratorBlockEntity.wind(level, new BlockPos(0, -62, 40)));

        // A block in front stops it, and says where.
        level.setBlock(pos.north().east(), Blocks.STONE.defaultBlockState(), 3);
        game.tick(20);
        assertEquals(WindGeneratorBlockEntity.BLOCKED, statusOf(be));
        assertEquals(pos.north().east(), be.obstacle());
        assertEquals(0, outputOf(be));
        level.removeBlock(pos.north().east(), false);

        // A second generator beside it takes no rotor while this one works, and reports the crowding.
        BlockPos near = pos.east(3);
        level.setBlock(near, AzBlocks.WIND_GENERATOR.get().defaultBlockState(), 3);
        WindGeneratorBlockEntity other = (WindGeneratorBlockEntity) level.getBlockEntity(near);
        ItemStack rotor = new ItemStack(AzItems.STEEL_ROTOR.get());
        // The rotor comes back as the remainder: the slot refused it.
        assertEquals(1, other.inventory().insertItem(0, rotor, false).getCount());
        game.tick(20);
        assertEquals(WindGeneratorBlockEntity.CROWDED, statusOf(other));

        // Low down, just over the sea (the ground in front dug out), the wind is too weak.
        BlockPos low = new BlockPos(0, -60, 60);
        // The ground north of the generator is dug out, so the low spot reads as calm rather than
        // blocked.
        for (int x = -3; x <= 3; x++) {
            for (int y = -63; y <= -61; y++) level.removeBlock(new BlockPos(x, y, 59), false);
        }
        level.setBlock(low, AzBlocks.WIND_GENERATOR.get().defaultBlockState(), 3);
        WindGeneratorBlockEntity calm = (WindGeneratorBlockEntity) level.getBlockEntity(low);
        calm.inventory().insertItem(0, new ItemStack(AzItems.CARBON_ROTOR.get()), false);
        game.tick(20);
        assertEquals(WindGeneratorBlockEntity.CALM, statusOf(calm));
        assertEquals(0, calm.rotor().getDamageValue()); // no wear while it stands

        // A rate under 1 EF/t still charges: the fraction carries over from tick to tick.
        AzConfig.WIND_OUTPUT.set(1);
        BlockPos far = new BlockPos(200, -29, 40); // wind about 0.6 here
        level.setBlock(far, AzBlocks.WIND_GENERATOR.get().defaultBlockState(), 3);
        WindGeneratorBlockEntity weak = (WindGeneratorBlockEntity) level.getBlockEntity(far);
        weak.inventory().insertItem(0, new ItemStack(AzItems.BRONZE_ROTOR.get()), false);
        game.tick(40);
        // The config is reset before the checks, so a failed check does not leave later tests at
        // the low output.
        AzConfig.WIND_OUTPUT.set(16);
        assertTrue(outputOf(weak) > 0 && outputOf(weak) < 1, "output " + outputOf(weak));
        // About forty ticks at roughly 0.6 add up to whole units of stored energy only if the
        // fraction carries over.
        assertTrue(weak.energy().getEnergyStored() >= 10, "stored " + weak.energy().getEnergyStored());
    }

    private static int statusOf(WindGeneratorBlockEntity be) {
        // Status and output are read through the menu the player opens, then it is closed again.
        game.player().openMenu(be, be.getBlockPos());
        int status = ((WindGeneratorMenu) game.player().containerMenu).status();
        game.player().closeContainer();
        return status;
    }

    private static float outputOf(WindGeneratorBlockEntity be) {
        game.player().openMenu(be, be.getBlockPos());
        float out = ((WindGeneratorMenu) game.player().containerMenu).output();
        game.player().closeContainer();
        return out;
    }

    @Test
    void solarPanelsFollowTheSunAndShareTheirCharge() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        BlockPos grass = new BlockPos(20, -61, 0);
        // The player sets two panels side by side on the grass: mounted, they are formed and linked.
        use(grass, Direction.UP, new ItemStack(AzItems.SOLAR_PANEL.get()));
        use(grass.east(), Direction.UP, new ItemStack(AzItems.BAVARIUM_SOLAR_PANEL.get()));
        BlockPos a = grass.above();
        BlockPos b = a.east();
        assertTrue(level.getBlockState(a).getValue(SolarPanelBlock.FORMED));
        assertTrue(SolarPanelBlock.linked(level.getBlockState(a), Direction.EAST));
        assertTrue(SolarPanelBlock.linked(level.getBlockState(b), Direction.WEST));
        SolarPanelBlockEntity plain = (SolarPanelBlockEntity) level.getBlockEntity(a);
        SolarPanelBlockEntity bavarium = (SolarPanelBlockEntity) level.getBlockEntity(b);

        world("dayTime", 18_000L); // midnight: only the night floor
        game.tick(1);
        assertEquals(0, plain.lastOutput());
        // The bavarium panel makes 1 000 even at night; the plain one makes nothing.
        assertEquals(1000, bavarium.lastOutput());
        // The fuller panel gave half the difference to the emptier one: the pair holds what was made.
        assertEquals(500, plain.energy().getEnergyStored());
        // The 1 000 made is split 500 / 500 between the linked panels.
        assertEquals(500, bavarium.energy().getEnergyStored());

        world("dayTime", 6_000L); // noon
        game.tick(1);
        assertEquals(1000, plain.lastOutput());
        world("raining", true);
        game.tick(1);
        // Rain cuts noon output to 350 of 1 000 and thunder to 200.
        assertEquals(350, plain.lastOutput());
        world("thundering", true);
        game.tick(1);
        assertEquals(200, plain.lastOutput());
        world("raining", false);
        world("thundering", false);

        // A roof puts it out; a panel hung in the air is not formed and makes nothing.
        level.setBlock(a.above(2), Blocks.STONE.defaultBlockState(), 3);
        game.tick(1);
        assertEquals(0, plain.lastOutput());
        BlockPos hung = new BlockPos(30, -50, 0);
        // Set at y -50, the panel rests on nothing.
        level.setBlock(hung, AzBlocks.SOLAR_PANEL.get().defaultBlockState(), 3);
        game.tick(1);
        assertFalse(level.getBlockState(hung).getValue(SolarPanelBlock.FORMED));
        assertEquals(0, ((SolarPanelBlockEntity) level.getBlockEntity(hung)).lastOutput());
    }

    @Test
    void gasGeneratorBurnsOnlyFuelAndGoesOutWhenDry() {
        ServerLevel level = game.level();
        BlockPos pos = new BlockPos(-20, -60, 0);
        level.setBlock(pos, AzBlocks.GAS_GENERATOR.get().defaultBlockState(), 3);
        GasGeneratorBlockEntity be = (GasGeneratorBlockEntity) level.getBlockEntity(pos);
        IFluidHandler inlet = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);

        // Water is not a fuel and is refused.
        assertEquals(0, inlet.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE));
        assertEquals(3, inlet.fill(AzFluids.ETHANOL.stack(3), IFluidHandler.FluidAction.EXECUTE));
        game.tick(1); // 2 mB of ethanol at 8 EF each
        assertEquals(16, be.lastOutput());
        assertTrue(level.getBlockState(pos).getValue(GasGeneratorBlock.LIT));
        game.tick(1); // the last 1 mB
        assertEquals(8, be.lastOutput());
        // 16 + 8 = 24, the whole 3 mB burned.
        assertEquals(24, be.energy().getEnergyStored());
        game.tick(1);
        assertEquals(0, be.lastOutput());
        assertFalse(level.getBlockState(pos).getValue(GasGeneratorBlock.LIT));

        // Hydrogen is worth 6 EF a millibucket, and the buffer vents into a bank beside it.
        inlet.fill(new FluidStack(AzFluids.HYDROGEN.get(), 100), IFluidHandler.FluidAction.EXECUTE);
        level.setBlock(pos.east(), AzBlocks.SUPERCAPACITOR.get().defaultBlockState(), 3);
        game.tick(1);
        // 2 mB a tick × 6 EF = 12.
        assertEquals(12, be.lastOutput());
        AccumulatorBlockEntity bank = (AccumulatorBlockEntity) level.getBlockEntity(pos.east());
        // In one tick the bank received the earlier 24 plus the 12 just made, and the generator's
        // buffer is empty.
        assertEquals(24 + 12, bank.energy().getEnergyStored());
        assertEquals(0, be.energy().getEnergyStored());
    }
}
