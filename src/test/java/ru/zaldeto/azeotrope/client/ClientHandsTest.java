/*
 * Drives a game with a client through Minecraft's input calls (keyPressed, mouseClicked) rather
 * than item methods. Each check therefore passes through the client's half of an action and then
 * the server's handling. hold and useClick end with a tick so the client and the server agree
 * before and after a click. The game and its player are shared by all tests, so each test undoes
 * the items, armour, entities or blocks it set up.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.client.screen.AlbumEditScreen;
import ru.zaldeto.azeotrope.item.CameraGear;
import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.DrillItem;
import ru.zaldeto.azeotrope.menu.AlbumMenu;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.CarbonJet;
import ru.zaldeto.azeotrope.world.Mutation;

/** The hands in the client form: held keys and sneak, both halves of a use, entity uses, mining and slot clicks. */
class ClientHandsTest {
    private static Launcher game;
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        game = Launcher.start(true);
        mc = game.minecraft();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** The stack goes into the hand on the server; a tick brings it to the client. */
    private static ItemStack hold(ItemStack stack) {
        // The stack is set on the server, and the tick carries it to the client, whose use click
        // reads its own copy.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        game.tick(1);
        return stack;
    }

    /** A right click in the world, handled by the next tick. */
    private static void useClick() {
        // Button 1 is the right button. The coordinates do not matter with no screen open; the
        // target comes from mc.hitResult.
        mc.mouseClicked(0, 0, 1);
        mc.mouseReleased(0, 0, 1);
        game.tick(1);
    }

    /** The drill loop that DrillSound keeps for the local player (its own map of running loops). */
    @SuppressWarnings("unchecked")
    private static DrillSound ownDrillLoop() throws ReflectiveOperationException {
        // Reads DrillSound's private static LIVE map, keyed by entity id. The result is null when
        // no loop runs for the local player.
        Field live = DrillSound.class.getDeclaredField("LIVE");
        live.setAccessible(true);
        return ((Map<Integer, DrillSound>) live.get(null)).get(mc.player.getId());
    }

    @Test
    void holdingJumpWithTheJetOnLiftsThePlayerAndDrainsTheChestplate() {
        ServerPlayer player = game.player();
        CarbonArmorItem armour = AzItems.CARBON_CHESTPLATE.get();
        ItemStack chest = new ItemStack(armour);
        // Starting at full capacity lets the drain be computed exactly.
        armour.setChargeOn(chest, armour.chargeCapacity());
        player.setItemSlot(EquipmentSlot.CHEST, chest);
        game.tick(1);

        // Space is held on the client for five ticks.
        mc.keyPressed(GLFW.GLFW_KEY_SPACE, 0, 0);
        game.tick(5);
        // Each thrusting tick raises the climb by 0.19 up to 0.62 and costs the chestplate one push.
        assertEquals(CarbonJet.MAX_RISE, mc.player.getDeltaMovement().y, 1e-9);
        assertEquals(armour.chargeCapacity() - 5 * CarbonJet.DRAIN, CarbonArmorItem.charge(chest));
        mc.keyReleased(GLFW.GLFW_KEY_SPACE, 0, 0);
        game.tick(3);
        // The three ticks after the release cost no charge.
        assertEquals(armour.chargeCapacity() - 5 * CarbonJet.DRAIN, CarbonArmorItem.charge(chest));
        // The chestplate is removed and the client's motion zeroed so later tests do not start
        // mid-flight.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        mc.player.setDeltaMovement(Vec3.ZERO);
        game.tick(1);
    }

    @Test
    void aUseClickWithALoadedCameraTakesAPicture() {
        ServerPlayer player = game.player();
        ItemStack camera = new ItemStack(AzItems.OLD_CAMERA.get());
        // The gear is read as a container, given two photo sheets in the PAPER slot and written
        // back, so the held camera carries them.
        SimpleContainer gear = CameraGear.read(camera);
        gear.setItem(CameraGear.PAPER, new ItemStack(AzItems.PHOTO_SHEET.get(), 2));
        CameraGear.write(camera, gear);
        hold(camera);
        // With no hit target, the right click is a use in the air.
        mc.hitResult = null;

        // The client's half of the use asks for the shot; the next frame takes it and the server exposes a sheet.
        useClick();
        // The shot is taken by the frame that follows the click.
        mc.renderFrame();
        ItemStack held = player.getMainHandItem();
        // One of the two sheets was exposed.
        assertEquals(1, CameraGear.read(held).getItem(CameraGear.PAPER).getCount());
        assertTrue(player.getCooldowns().isOnCooldown(held.getItem()));
        player.getInventory().clearContent();
        game.tick(40);
    }

    @Test
    void aSneakUseClickWithAnAlbumOpensItsEditor() {
        hold(new ItemStack(AzItems.ALBUM.get()));
        mc.hitResult = null;
        // Shift is held on the client so the click counts as a sneak use.
        mc.keyPressed(InputConstants.KEY_LSHIFT, 0, 0);
        useClick();
        mc.keyReleased(InputConstants.KEY_LSHIFT, 0, 0);
        assertInstanceOf(AlbumEditScreen.class, mc.screen);
        // The server opened the matching AlbumMenu, so both halves of the use ran.
        assertInstanceOf(AlbumMenu.class, game.player().containerMenu);
        mc.player.closeContainer();
        hold(ItemStack.EMPTY);
        // After shift is released and a tick passes, the server no longer sees the player
        // sneaking.
        assertFalse(game.player().isShiftKeyDown());
    }

    @Test
    void aUseClickOnAMutantCowWithTheSamplerSamplesIt() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        player.getInventory().clearContent();
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(player.getX() + 1.5, player.getY(), player.getZ(), 0, 0);
        level.addFreshEntity(cow);
        // Converting the cow gives a new mob, and the assertions below use it rather than the cow.
        Mob mutant = Mutation.convert(cow);
        hold(new ItemStack(AzItems.SAMPLER.get()));
        float health = mutant.getHealth();
        float own = player.getHealth();

        // An entity hit turns the right click into a use on the mutant.
        mc.hitResult = new EntityHitResult(mutant, mutant.position());
        useClick();
        mc.hitResult = null;
        // The cow gives a strain core and a point of health; the player is not sampled.
        assertEquals(health - 1, mutant.getHealth());
        // The use samples the hit entity, not the player using it.
        assertEquals(own, player.getHealth());
        assertTrue(player.getInventory().items.stream()
                .anyMatch(s -> DataCoreItem.Kind.of(s) == DataCoreItem.Kind.STRAIN));
        // The mutant is removed and the inventory cleared so that no strain core or mob is left
        // for later tests.
        mutant.discard();
        player.getInventory().clearContent();
        game.tick(1);
    }

    @Test
    void holdingAttackWithAChargedDrillOnStoneBreaksTheSquareWithTheLoopPlaying() throws ReflectiveOperationException {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        DrillItem drillItem = AzItems.DRILL.get();
        // The drill starts full, and the test expects DRILL_AREA 1 to clear the 3×3 stone square
        // laid out below.
        ItemStack drill = drillItem.full();
        drill.set(AzDataComponents.DRILL_AREA.get(), 1);
        drill.set(AzDataComponents.DRILL_MODE.get(), 1);
        // The player stands at (0.5, -60, 0.5). The square is centred three blocks ahead in +z at
        // y -59, and its north face points back towards the player.
        player.moveTo(0.5, -60, 0.5, 0, 0);
        hold(drill);
        BlockPos centre = new BlockPos(0, -59, 3);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // Flag 3 updates the neighbours and sends the change to clients.
                level.setBlock(centre.offset(dx, dy, 0), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(centre), Direction.NORTH, centre, false);

        // Speed 9 over hardness 1.5, /30 for a tool that harvests: a fifth a tick, so it takes five ticks.
        mc.mouseClicked(0, 0, 0);
        game.tick(2);
        // After two ticks the client is mining but the centre stone still stands.
        assertTrue(mc.gameMode.isDestroying());
        DrillSound loop = ownDrillLoop();
        assertTrue(mc.getSoundManager().isActive(loop));
        assertTrue(level.getBlockState(centre).is(Blocks.STONE));
        // Four more ticks make six in all, past the five that breaking needs.
        game.tick(4);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                assertTrue(level.getBlockState(centre.offset(dx, dy, 0)).isAir());
            }
        }
        // The same DrillSound instance is still live, so the loop kept running from one block to
        // the next without being replaced.
        assertSame(loop, ownDrillLoop());
        assertTrue(mc.getSoundManager().isActive(loop));
        // Nine blocks at 1,500 charge each are taken from the base capacity.
        assertEquals(DrillItem.BASE_CAPACITY - 9 * 1_500, drillItem.chargeOf(player.getMainHandItem()));
        mc.mouseReleased(0, 0, 0);
        mc.hitResult = null;
        game.tick(1);
        // Releasing the button and ticking once ends the mining on the client.
        assertFalse(mc.gameMode.isDestroying());
        hold(ItemStack.EMPTY);
    }

    @Test
    void aShiftClickInTheBurnersScreenMovesCoalIntoTheBurner() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        player.moveTo(0.5, -60, 0.5, 0, 0);
        BlockPos pos = new BlockPos(3, -60, 0);
        level.setBlock(pos, AzBlocks.BURNER.get().defaultBlockState(), 3);
        // Inventory index 9 is the first main slot above the hotbar.
        player.getInventory().setItem(9, new ItemStack(Items.COAL, 8));
        hold(ItemStack.EMPTY);
        // A right click on the burner block opens its container screen.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        useClick();
        mc.hitResult = null;
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        Slot slot = screen.getMenu().slots.stream().filter(s -> s.getItem().is(Items.COAL)).findFirst().orElseThrow();
        // Slots are 16 pixels wide, so +8 aims at the middle of the coal slot.
        double x = screen.getGuiLeft() + slot.x + 8;
        double y = screen.getGuiTop() + slot.y + 8;

        // Clicking with shift held makes the click a quick move.
        mc.keyPressed(InputConstants.KEY_LSHIFT, 0, 0);
        mc.mouseClicked(x, y, 0);
        mc.mouseReleased(x, y, 0);
        mc.keyReleased(InputConstants.KEY_LSHIFT, 0, 0);
        BurnerBlockEntity burner = (BurnerBlockEntity) level.getBlockEntity(pos);
        // The server's burner holds all 8 coal as soon as the click is handled, before any tick.
        assertEquals(8, burner.inventory().getStackInSlot(0).getCount());
        assertTrue(player.getInventory().getItem(9).isEmpty());
        // The server's sync next tick leaves the move in place on the client too.
        game.tick(1);
        // The client's slot is still empty after the server's sync, so the sync did not restore
        // the moved stack.
        assertTrue(slot.getItem().isEmpty());
        mc.player.closeContainer();
        // The burner is removed so the other tests find the area clear.
        level.removeBlock(pos, false);
    }
}
