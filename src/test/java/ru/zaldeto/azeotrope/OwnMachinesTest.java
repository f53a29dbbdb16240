package ru.zaldeto.azeotrope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ElectrolyzerBlock;
import ru.zaldeto.azeotrope.block.StorageBlock;
import ru.zaldeto.azeotrope.block.entity.ElectrolyzerBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.menu.CrateMenu;
import ru.zaldeto.azeotrope.menu.ElectrolyzerMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Jobs through the mod's own block entities and menus: an electrolysis run (the test recipe in
 * src/test/resources: 500 mB electrolyte → 250 mB oxygen, 100 mB nitrogen and a copper ingot in
 * 20 ticks at 40 EF a tick), and a crate that takes a stack and gives it back.
 */
class OwnMachinesTest {
    /**
     * Shared game: the tests place their blocks at +2 and -2 from the player, so they do not
     * overlap.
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


    @Test
    void electrolyzerSplitsItsFeed() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        // Flag 3 notifies neighbours and clients, as normal placement does.
        level.setBlock(pos, AzBlocks.ELECTROLYZER.get().defaultBlockState(), 3);
        ElectrolyzerBlockEntity be = assertInstanceOf(ElectrolyzerBlockEntity.class, level.getBlockEntity(pos));
        // 2000 mB is two 1000 mB brine batches.
        be.fluidHandler().fill(new FluidStack(AzFluids.BRINE.get(), 2000), IFluidHandler.FluidAction.EXECUTE);
        // The first tick sizes the buffer from the recipes; then it is filled.
        game.tick(1);
        // Energy is filled only after the first tick, once the buffer has been sized from the
        // recipes.
        be.energy().setEnergy(be.energy().getMaxEnergyStored());
        // 202 ticks covers the 200-tick run that totalTicks reports below, with a little margin.
        game.tick(202);

        // electrolysis_brine: 1000 mB of brine give chlorine, hydrogen and caustic soda.
        assertEquals(1000, be.feed().getFluidAmount());
        assertEquals(AzFluids.CHLORINE.get(), be.anodeTank().getFluid().getFluid());
        assertEquals(500, be.anodeTank().getFluidAmount());
        assertEquals(500, be.cathodeTank().getFluidAmount());
        assertTrue(be.output().getStackInSlot(0).is(AzItems.CAUSTIC_SODA.get()));
        assertTrue(level.getBlockState(pos).getValue(ElectrolyzerBlock.ACTIVE));

        // The menu shows the run and hands the residue over.
        player.openMenu(be, pos);
        ElectrolyzerMenu menu = assertInstanceOf(ElectrolyzerMenu.class, player.containerMenu);
        // No halt is reported while the cell runs.
        assertEquals("", menu.haltKey());
        assertEquals(200, menu.totalTicks());
        // Slot 0 of the menu is the output slot.
        menu.quickMoveStack(player, 0);
        assertTrue(be.output().getStackInSlot(0).isEmpty());
        assertTrue(player.getInventory().contains(new ItemStack(AzItems.CAUSTIC_SODA.get())));
        player.closeContainer();

        // The second batch uses the rest of the feed; then the cell stands idle.
        be.energy().setEnergy(be.energy().getMaxEnergyStored());
        // 210 ticks is enough for the second 200-tick batch.
        game.tick(210);
        assertEquals(0, be.feed().getFluidAmount());
        // 1000 mB of chlorine is two batches of 500.
        assertEquals(1000, be.anodeTank().getFluidAmount());
        // After the feed is used up, the cell reports HALTS[1].
        assertEquals(ElectrolyzerBlockEntity.HALTS[1], haltOf(be));
    }

    /**
     * The halt key is read only through the menu.
     */
    private static String haltOf(ElectrolyzerBlockEntity be) {
        game.player().openMenu(be, be.getBlockPos());
        String halt = ((ElectrolyzerMenu) game.player().containerMenu).haltKey();
        game.player().closeContainer();
        return halt;
    }

    @Test
    void crateHoldsAndReturnsStacks() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos pos = player.blockPosition().offset(-2, 0, 0);
        level.setBlock(pos, AzBlocks.CRATE_IRON.get().defaultBlockState(), 3);
        StorageBlockEntity crate = assertInstanceOf(StorageBlockEntity.class, level.getBlockEntity(pos));
        // An iron crate holds 54 slots.
        assertEquals(54, crate.getContainerSize());
        player.getInventory().setItem(0, new ItemStack(Items.COPPER_INGOT, 10));
        int held = copper(player);

        player.openMenu(crate, pos);
        CrateMenu menu = assertInstanceOf(CrateMenu.class, player.containerMenu);
        assertEquals(54, menu.size());
        // The 54 crate slots come first, then 36 player slots.
        assertEquals(54 + 36, menu.slots.size());
        assertTrue(level.getBlockState(pos).getValue(StorageBlock.OPEN));

        // Hotbar slot 0 follows the crate's slots and the 27 of the backpack.
        menu.quickMoveStack(player, 54 + 27);
        assertEquals(10, crate.getItem(0).getCount());
        assertTrue(player.getInventory().getItem(0).isEmpty());

        // What the crate saves, a fresh crate reads back.
        StorageBlockEntity copy = (StorageBlockEntity) AzBlocks.CRATE_IRON.get().newBlockEntity(pos, level.getBlockState(pos));
        // Round trip through save data into a new block entity at the same position.
        copy.loadWithComponents(crate.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(10, copy.getItem(0).getCount());

        menu.quickMoveStack(player, 0);
        assertTrue(crate.getItem(0).isEmpty());
        // All copper is back with the player; none was lost or duplicated.
        assertEquals(held, copper(player));
        player.closeContainer();
        // Closing the last menu clears OPEN.
        assertFalse(level.getBlockState(pos).getValue(StorageBlock.OPEN));
    }

    private static int copper(ServerPlayer player) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.COPPER_INGOT)) n += stack.getCount();
        }
        return n;
    }
}
