/*
 * Exercises the charged items through one game shared by all tests: the bavarium cell, portable
 * charger, drill, energy sword, vortex cannon and carbon suit. Actions go through ItemPlay.use,
 * the inventory menu, and payloads sent as if from the client. Every test reuses the same player,
 * so each one resets the hand, cursor or armour it used, and reads only the chat lines and sounds
 * from its own start. The tests compare charges with exact costs and read chat messages by
 * translation key, so any change to a rate or cost must be matched here.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.menu.ChargerMenu;
import ru.zaldeto.azeotrope.network.CannonBlastPayload;
import ru.zaldeto.azeotrope.network.ChargePumpPayload;
import ru.zaldeto.azeotrope.network.JetPayload;
import ru.zaldeto.azeotrope.network.SuitKeyPayload;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** The charged items: cell, portable charger, drill, energy sword, vortex cannon, carbon suit. */
class ChargeItemsTest {
    /**
     * One launcher is started once for the class and stopped after the last test; every test
     * shares its level and player.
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
     * Matches by identity (==), not by item equality, so the exact stack object is found. Throws
     * if the stack is in no slot.
     */
    private static int slotOf(AbstractContainerMenu menu, ItemStack stack) {
        for (int i = 0; i < menu.slots.size(); i++) {
            if (menu.slots.get(i).getItem() == stack) return i;
        }
        throw new AssertionError("not in the menu: " + stack);
    }

    /**
     * Spawns a pig at the exact coordinates with zero yaw and pitch.
     */
    private static Pig pig(ServerLevel level, double x, double y, double z) {
        Pig pig = EntityType.PIG.create(level);
        pig.moveTo(x, y, z, 0, 0);
        level.addFreshEntity(pig);
        return pig;
    }

    @Test
    void cellChargesTheItemInTheOtherHand() {
        ServerPlayer player = game.player();
        BavariumCellItem cellItem = AzItems.BAVARIUM_CELL.get();
        EnergySwordItem swordItem = AzItems.ENERGY_SWORD.get();
        ItemStack cell = new ItemStack(cellItem);
        cellItem.setChargeOn(cell, 150_000);
        ItemStack sword = new ItemStack(swordItem);
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // Only chat lines after this index belong to this test; ItemPlay.keys reads from here.
        int from = player.chatLog.size();

        // The cell in the off hand moves all 150,000 into the sword in the main hand and reports
        // CONSUME.
        assertEquals(InteractionResult.CONSUME, ItemPlay.use(player, cell, InteractionHand.OFF_HAND));
        assertEquals(150_000, swordItem.chargeOf(sword));
        assertEquals(0, BavariumCellItem.charge(cell));
        // The cooldown holds the next use off for 10 ticks; then an empty cell moves nothing.
        assertEquals(InteractionResult.PASS, ItemPlay.use(player, cell, InteractionHand.OFF_HAND));
        // Eleven ticks clears the 10-tick cooldown.
        game.tick(11);
        assertEquals(InteractionResult.FAIL, ItemPlay.use(player, cell, InteractionHand.OFF_HAND));
        // A full target, and a cell opposite a cell, take nothing.
        cellItem.setChargeOn(cell, 1_000);
        swordItem.setChargeOn(sword, EnergySwordItem.CAPACITY);
        // The sword is full, so nothing moves and a "full" message is sent.
        ItemPlay.use(player, cell, InteractionHand.OFF_HAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(cellItem));
        // A cell opposite a cell: nothing moves, so the 1,000 stays.
        ItemPlay.use(player, cell, InteractionHand.OFF_HAND);
        assertEquals(1_000, BavariumCellItem.charge(cell));
        // Four messages in this order; the PASS during the cooldown added none.
        assertEquals(List.of("azeotrope.cell.moved", "azeotrope.cell.empty", "azeotrope.cell.full",
                "azeotrope.cell.nothing"), ItemPlay.keys(player, from));
    }

    @Test
    void chargerKeepsItsCellsAndPumpsIntoTheSlotUnderTheCursor() {
        ServerPlayer player = game.player();
        ChargerItem chargerItem = AzItems.PORTABLE_CHARGER.get();
        ItemStack charger = new ItemStack(chargerItem);
        BavariumCellItem big = AzItems.BAVARIUM_CELL_ADVANCED.get();
        ItemStack cell = new ItemStack(big);
        big.setChargeOn(cell, 5_000_000);
        // The cell and the stone sit in adjacent main-inventory slots, so both show up in the
        // charger's menu.
        player.getInventory().setItem(9, cell);
        player.getInventory().setItem(10, new ItemStack(Blocks.STONE));

        ItemPlay.use(player, charger, InteractionHand.MAIN_HAND);
        ChargerMenu menu = assertInstanceOf(ChargerMenu.class, player.containerMenu);
        // Shift-clicking the cell moves it into the charger; the stone below is shift-clicked the
        // same way and must stay put.
        menu.clicked(slotOf(menu, cell), 0, ClickType.QUICK_MOVE, player);
        menu.clicked(slotOf(menu, player.getInventory().getItem(10)), 0, ClickType.QUICK_MOVE, player);
        player.closeContainer();
        // The cell went into the charger's components; the stone stayed where it was.
        assertEquals(1, ChargerItem.count(charger));
        // The charger's charge is the charge of the cell it now holds.
        assertEquals(5_000_000, chargerItem.chargeOf(charger));
        assertTrue(player.getInventory().getItem(10).is(Blocks.STONE.asItem()));

        // Carried over a drill, each pump moves RATE per tick since the last (two ticks at first).
        DrillItem drillItem = AzItems.DRILL.get();
        ItemStack drill = new ItemStack(drillItem);
        player.getInventory().setItem(11, drill);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        AbstractContainerMenu inventory = player.inventoryMenu;
        // The charger sits on the cursor, which is where the pump payload takes it from.
        inventory.setCarried(charger);
        int slot = slotOf(inventory, drill);
        PacketDistributor.sendToServer(new ChargePumpPayload(inventory.containerId, slot));
        // A second pump in the same tick moves nothing more, so the total stays at 2 × RATE.
        PacketDistributor.sendToServer(new ChargePumpPayload(inventory.containerId, slot));
        assertEquals(2 * ChargerItem.RATE, drillItem.chargeOf(drill));
        game.tick(1);
        // A payload naming another container id is ignored.
        PacketDistributor.sendToServer(new ChargePumpPayload(inventory.containerId + 1, slot));
        assertEquals(2 * ChargerItem.RATE, drillItem.chargeOf(drill));
        // One tick after the last pump, this pump moves one RATE.
        PacketDistributor.sendToServer(new ChargePumpPayload(inventory.containerId, slot));
        assertEquals(3 * ChargerItem.RATE, drillItem.chargeOf(drill));
        // What the drill gained is exactly what the charger lost.
        assertEquals(5_000_000 - 3 * ChargerItem.RATE, chargerItem.chargeOf(charger));
        inventory.setCarried(ItemStack.EMPTY);
    }

    @Test
    void drillTakesModulesSwitchesItsRadiusAndMinesTheSquare() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        DrillItem drillItem = AzItems.DRILL.get();
        ItemStack drill = drillItem.full();
        player.moveTo(0.5, -60, 0.5, 0, 0);
        // Selecting slot 0 makes the drill the main-hand item.
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, drill);
        AbstractContainerMenu inventory = player.inventoryMenu;
        inventory.setCarried(new ItemStack(AzItems.DRILL_MODULE_AREA.get(), 3));
        for (int i = 0; i < 3; i++) {
            // Right-clicking (button 1) the drill's slot with modules on the cursor puts one
            // module into the drill per click.
            inventory.clicked(slotOf(inventory, drill), 1, ClickType.PICKUP, player);
        }
        // Two AREA modules at most: the third stays on the cursor.
        assertEquals(2, DrillItem.areas(drill));
        assertEquals(1, inventory.getCarried().getCount());
        inventory.setCarried(ItemStack.EMPTY);

        player.setShiftKeyDown(true);
        // Using the drill while sneaking switches it to radius 1, a 3×3 square.
        ItemPlay.use(player, drill, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        assertEquals(1, DrillItem.radius(drill));

        // A 3×3 wall ahead, and a block behind its middle that is not in the plane.
        BlockPos centre = new BlockPos(0, -59, 3);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                level.setBlock(centre.offset(dx, dy, 0), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        // One block further south, behind the middle block, so digging must not reach along the
        // look.
        level.setBlock(centre.south(), Blocks.STONE.defaultBlockState(), 3);
        // Breaking the centre must clear all nine blocks of the square.
        player.gameMode.destroyBlock(centre);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                assertTrue(level.getBlockState(centre.offset(dx, dy, 0)).isAir());
            }
        }
        assertTrue(level.getBlockState(centre.south()).is(Blocks.STONE));
        // Cleared here, so later tests in the shared level do not find it.
        level.setBlock(centre.south(), Blocks.AIR.defaultBlockState(), 3);
        // Nine blocks at 1000 × (1 + 0.5 × 2) each.
        assertEquals(DrillItem.BASE_CAPACITY - 9 * 2_000, drillItem.chargeOf(drill));
    }

    @Test
    void energySwordHitsHardWhileLitAndPaysPerHit() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        EnergySwordItem swordItem = AzItems.ENERGY_SWORD.get();
        ItemStack sword = swordItem.full();
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Pig first = pig(level, 1.5, -60, 0.5);
        // Cleared first, so only sounds from this hit count.
        ItemPlay.HEARD.clear();
        player.attack(first);
        // A lit hit takes a pig from its full 10 health to zero.
        assertEquals(0f, first.getHealth());
        assertEquals(EnergySwordItem.CAPACITY - EnergySwordItem.COST, swordItem.chargeOf(sword));
        assertTrue(ItemPlay.HEARD.contains(AzSounds.ENERGY_SWORD_HIT.get()));

        // Dark, it is a stick: 2 damage, no charge spent, no strike sound.
        swordItem.setChargeOn(sword, 0);
        Pig second = pig(level, 1.5, -60, -0.5);
        ItemPlay.HEARD.clear();
        player.attack(second);
        // 10 minus the 2 damage of an unlit hit.
        assertEquals(8f, second.getHealth());
        assertEquals(0, swordItem.chargeOf(sword));
        assertFalse(ItemPlay.HEARD.contains(AzSounds.ENERGY_SWORD_HIT.get()));
    }

    @Test
    void vortexCannonBlowsAlongTheLookAndBlastsWhereItAims() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        VortexCannonItem cannon = AzItems.VORTEX_CANNON.get();
        ItemStack stack = new ItemStack(cannon);
        int from = player.chatLog.size();
        // With no charge, use fails and sends only the empty message.
        assertEquals(InteractionResult.FAIL, ItemPlay.use(player, stack, InteractionHand.MAIN_HAND));
        assertEquals(List.of("azeotrope.cannon.empty"), ItemPlay.keys(player, from));

        cannon.setChargeOn(stack, VortexCannonItem.CAPACITY);
        // Yaw 0 faces south (+z): one pig is six blocks ahead, the other six behind.
        player.moveTo(0.5, -60, 0.5, 0, 0);
        Pig ahead = pig(level, 0.5, -60, 6.5);
        Pig behind = pig(level, 0.5, -60, -5.5);
        ItemPlay.use(player, stack, InteractionHand.MAIN_HAND);
        game.tick(1);
        player.releaseUsingItem();
        // One tick of blowing costs 3,000.
        assertEquals(VortexCannonItem.CAPACITY - 3_000, cannon.chargeOf(stack));
        assertTrue(ahead.getDeltaMovement().z > 0.1);
        // Exactly zero: the pig behind the player is not pushed at all.
        assertEquals(0.0, behind.getDeltaMovement().z);

        // The left click reaches the server as a payload: the blast lands 18 blocks out in open air.
        Pig target = pig(level, 0.5, -60, 17.5);
        PacketDistributor.sendToServer(new CannonBlastPayload());
        // Two payloads, but the charge drops by one 100,000 blast only.
        PacketDistributor.sendToServer(new CannonBlastPayload());
        assertEquals(VortexCannonItem.CAPACITY - 3_000 - 100_000, cannon.chargeOf(stack));
        // The pig near the blast point is thrown upward at more than 1 block per tick.
        assertTrue(target.getDeltaMovement().y > 1.0);
    }

    @Test
    void carbonSuitPaysForNightVisionHitsAndTheJet() {
        ServerPlayer player = game.player();
        CarbonArmorItem helmetItem = AzItems.CARBON_HELMET.get();
        CarbonArmorItem chestItem = AzItems.CARBON_CHESTPLATE.get();
        ItemStack helmet = new ItemStack(helmetItem);
        ItemStack chest = new ItemStack(chestItem);
        int from = player.chatLog.size();
        // An empty helmet will not light up; a charged one does.
        ItemPlay.use(player, helmet, InteractionHand.MAIN_HAND);
        helmetItem.setChargeOn(helmet, 150_000);
        chestItem.setChargeOn(chest, 150_000);
        ItemPlay.use(player, helmet, InteractionHand.MAIN_HAND);
        assertTrue(CarbonArmorItem.nightMode(helmet));
        assertEquals(List.of("azeotrope.carbon.night_empty", "azeotrope.carbon.night_on"), ItemPlay.keys(player, from));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.HEAD, helmet);
        player.setItemSlot(EquipmentSlot.CHEST, chest);

        // Twenty ticks of night vision take 20 from the helmet, one per tick.
        game.tick(20);
        assertEquals(150_000 - 20, CarbonArmorItem.charge(helmet));
        assertTrue(player.hasEffect(MobEffects.NIGHT_VISION));

        // A 5-point hit: the helmet pays its 20 % and the chestplate its 35 %, at 400 a point.
        player.hurt(player.damageSources().generic(), 5f);
        assertEquals(150_000 - 20 - 400, CarbonArmorItem.charge(helmet));
        assertEquals(150_000 - 700, CarbonArmorItem.charge(chest));

        // A jet thrust costs 80; the suit key switches the jet off.
        PacketDistributor.sendToServer(new JetPayload());
        assertEquals(150_000 - 700 - 80, CarbonArmorItem.charge(chest));
        // Key 1 sets the JET_OFF component on the chestplate.
        PacketDistributor.sendToServer(new SuitKeyPayload(1));
        assertTrue(Boolean.TRUE.equals(chest.get(AzDataComponents.JET_OFF.get())));
        // Takes the armour off again so later tests start with a bare player.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
    }
}
