/*
 * Starts a fresh game for each test, acts on the server side (placing blocks, spawning entities,
 * using items) and then checks what the client side shows: dosimeter readings and clicks, a
 * reactor hum, a tablet's fauna dot, a turret's whirr, and items moving along a pipe. The sound
 * state of the mod's client classes is read from private static fields by reflection through
 * state. Each check follows calls to game.tick, so the client has had ticks in which to receive
 * the server's changes. Blocks are placed through use, which makes the server player use an item
 * on a block's top face.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.entity.ItemPipeBlockEntity;
import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.block.entity.StorageBlockEntity;
import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/** The client level keeps the server's time, ticks, and holds copies of the server's entities and block entities. */
class ClientWorldTest {
    /**
     * A new game for each test (BeforeEach and AfterEach), so no world state carries over from one
     * test to the next; mc is that game's client.
     */
    private Launcher game;
    private Minecraft mc;

    @BeforeEach
    void start() {
        game = Launcher.start(true);
        mc = game.minecraft();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** A private static field of the mod's client code. */
    private static Object state(Class<?> owner, String name) throws ReflectiveOperationException {
        // The field is static, hence the null receiver; a wrong name throws NoSuchFieldException
        // out of the test.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * The stack is used from the main hand on the top face of pos, hitting the block's centre; it
     * is set in hand first so the player holds what it uses.
     */
    private void use(BlockPos pos, ItemStack stack) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, game.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Sets the item on the grass at ground (y -61): the block stands one above. */
    private BlockPos put(BlockPos ground, Item item) {
        use(ground, new ItemStack(item));
        return ground.above();
    }

    @Test
    void theHeldDosimeterRecordsOneReadingASecondAndClicks() throws ReflectiveOperationException {
        // A tablet with its dosimeter module on and a charge of 50,000, put straight into the
        // client player's hand rather than through the server.
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        tablet.set(AzDataComponents.TABLET_DOSIMETER.get(), true);
        OstwaldTabletItem.setCharge(tablet, 50_000);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, tablet);
        // The first reading falls on the next tick, then one on each new second of the server's clock.
        long first = game.level().getGameTime() + 1;
        // Counts the second boundaries inside the ticks first to first + 59, plus the first
        // reading: for first = 101 this is 160/20 - 101/20 + 1 = 8 - 5 + 1 = 4 (ticks 101, 120,
        // 140, 160); for first = 100 it is 159/20 - 100/20 + 1 = 7 - 5 + 1 = 3.
        int readings = (int) ((first + 59) / 20 - first / 20 + 1);
        game.tick(60);
        // Index readings - 1 must hold a non-negative reading and index readings must give -1, so
        // exactly that many readings were kept.
        assertTrue(DosimeterClient.past(readings - 1) >= 0);
        assertEquals(-1, DosimeterClient.past(readings));
        // The clicking sound held in DosimeterClient's private clicks field must be active in the
        // sound manager.
        assertTrue(mc.getSoundManager().isActive((SoundInstance) state(DosimeterClient.class, "clicks")));
    }

    @Test
    void aRunningReactorConsoleNearThePlayerHums() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        // A 5-wide core (vessel floor, three layers of channels, vessel ring) with its console, fuelled without rods.
        int x = 2, y = -60, z = -2, d = 5;
        // The console goes at dx = -1, dz = 2 on the top layer, west of the core; it is set after
        // the loop, so it replaces whatever the loop put at that spot.
        BlockPos console = new BlockPos(x - 1, y + 3, z + 2);
        // Walks a 7 by 7 square, one cell past the 5-wide core on each side; cells that are in
        // neither the core nor the ring are left untouched.
        for (int dx = -1; dx <= d; dx++) {
            for (int dz = -1; dz <= d; dz++) {
                boolean core = ReactorConsoleBlockEntity.inCore(d, dx, dz);
                if (!core && !ReactorConsoleBlockEntity.inRing(d, dx, dz)) continue;
                // Core columns get a vessel floor at y and channels at y+1 to y+3, ring columns
                // get vessel blocks on those three layers only; flag 3 updates neighbours and
                // sends the change to clients.
                if (core) level.setBlock(new BlockPos(x + dx, y, z + dz), AzNuclear.REACTOR_VESSEL.get().defaultBlockState(), 3);
                for (int h = 1; h <= 3; h++) {
                    level.setBlock(new BlockPos(x + dx, y + h, z + dz), (core ? AzNuclear.REACTOR_CHANNEL
                            : AzNuclear.REACTOR_VESSEL).get().defaultBlockState(), 3);
                }
            }
        }
        level.setBlock(console, AzNuclear.REACTOR_CONSOLE.get().defaultBlockState()
                .setValue(ReactorConsoleBlock.FACING, Direction.WEST), 3);
        // Five fuel assemblies go into top-layer channels at the four corners and the centre of
        // the inner 3 by 3, used from above as a player would.
        for (int[] c : new int[][] {{1, 1}, {3, 1}, {2, 2}, {1, 3}, {3, 3}}) {
            use(new BlockPos(x + c[0], y + 3, z + c[1]), new ItemStack(AzNuclear.FUEL_ASSEMBLY.get()));
        }
        // Ticks one at a time, for at most 2000 ticks, until the console's ACTIVE state is on, and
        // on every tick checks that ReactorHum has nothing playing yet; the assertion after the
        // loop fails if the limit runs out first.
        for (int i = 0; i < 2000 && !level.getBlockState(console).getValue(ReactorConsoleBlock.ACTIVE); i++) {
            game.tick(1);
            assertTrue(state(ReactorHum.class, "playing") == null, "no hum before the console runs");
        }
        assertTrue(level.getBlockState(console).getValue(ReactorConsoleBlock.ACTIVE));
        // Ten more ticks give the client time to see the active console and start its hum.
        game.tick(10);
        Object hum = state(ReactorHum.class, "playing");
        assertTrue(mc.getSoundManager().isActive((SoundInstance) hum));
        // The playing hum's private console field must hold this console's position, which ties
        // the sound to the right block.
        Field at = hum.getClass().getDeclaredField("console");
        at.setAccessible(true);
        assertEquals(console, at.get(hum));
    }

    @Test
    void theFaunaModuleShowsADotForACowBesideThePlayer() {
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        // The fauna colour 0x33CC33 is searched for as 0xFF33CC33, the same colour with full
        // alpha; the tablet sits in the inventory, not in hand.
        tablet.set(AzDataComponents.FAUNA_COLOUR.get(), 0x33CC33);
        mc.player.getInventory().add(tablet);
        List<Integer> fills = new ArrayList<>();
        // Overriding fill records each fill colour instead of drawing it, so the test sees what
        // the HUD would paint.
        GuiGraphics graphics = new GuiGraphics(mc) {
            @Override
            public void fill(int minX, int minY, int maxX, int maxY, int color) {
                fills.add(color);
            }
        };
        game.tick(10);
        // The after-GUI render event is posted by hand; with no mob nearby, no fill may use the
        // dot colour.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, mc.getTimer()));
        assertFalse(fills.contains(0xFF33CC33), "no mob, no dot");

        ServerPlayer player = game.player();
        // A cow three blocks east of the server player at the same height; one tick sends it to
        // the client before the second render.
        Cow cow = EntityType.COW.create(game.level());
        cow.moveTo(player.getX() + 3, player.getY(), player.getZ(), 0, 0);
        game.level().addFreshEntity(cow);
        game.tick(1);
        // Only the second frame's fills count.
        fills.clear();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, mc.getTimer()));
        assertTrue(fills.contains(0xFF33CC33), fills.toString());
    }

    @Test
    void aTurretTurningTowardAPlayerWhirs() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // A turret block three east and four up from the player's block; the turret is anchored to
        // it facing down and alerted to the player before it joins the level.
        BlockPos hatch = player.blockPosition().offset(3, 4, 0);
        level.setBlock(hatch, AzBlocks.CEILING_TURRET.get().defaultBlockState(), 3);
        CeilingTurretEntity turret = AzEntities.CEILING_TURRET.get().create(level);
        turret.anchor(hatch, Direction.DOWN);
        turret.alert(player);
        level.addFreshEntity(turret);
        // Three ticks for the client to receive the entity along with its deploy and aim.
        game.tick(3);
        // The sound runs on the client's copy of the turret, which follows the server's deploy and aim.
        CeilingTurretEntity copy = assertInstanceOf(CeilingTurretEntity.class, mc.level.getEntity(turret.getId()));
        // A different object, because the client holds its own copy of the entity.
        assertNotSame(turret, copy);
        // turning() above 0.3 shows the copy is mid-turn; TurretMoveSound keeps its live sounds in
        // a map keyed by entity id, which is looked up here by the copy's id.
        assertTrue(copy.turning() > 0.3f);
        Object sound = ((Map<?, ?>) state(TurretMoveSound.class, "LIVE")).get(copy.getId());
        assertTrue(mc.getSoundManager().isActive((SoundInstance) sound));
    }

    @Test
    void itemsInAPipeMoveOnTheClientCopyBetweenServerUpdates() {
        ServerLevel level = game.level();
        // A row along z = 5 on the ground at y = -61, west to east: crate, input pipe, two copper
        // pipes, output pipe, crate; put returns each placed block's position at y = -60.
        BlockPos from = put(new BlockPos(-2, -61, 5), AzItems.CRATE_IRON.get());
        BlockPos input = put(new BlockPos(-1, -61, 5), AzItems.ITEM_PIPE_INPUT.get());
        BlockPos copper = put(new BlockPos(0, -61, 5), AzItems.ITEM_PIPE_COPPER.get());
        put(new BlockPos(1, -61, 5), AzItems.ITEM_PIPE_COPPER.get());
        put(new BlockPos(2, -61, 5), AzItems.ITEM_PIPE_OUTPUT.get());
        put(new BlockPos(3, -61, 5), AzItems.CRATE_IRON.get());
        ((StorageBlockEntity) level.getBlockEntity(from)).setItem(0, new ItemStack(Items.COPPER_INGOT, 8));
        level.getCapability(Capabilities.EnergyStorage.BLOCK, input, null).receiveEnergy(1_000, false);

        // The client's copy of the first copper pipe, polled for up to 40 ticks until it shows a
        // stack travelling.
        ItemPipeBlockEntity seen = assertInstanceOf(ItemPipeBlockEntity.class, mc.level.getBlockEntity(copper));
        for (int i = 0; i < 40 && seen.travels().isEmpty(); i++) {
            game.tick(1);
        }
        // The stack reached the client's copy of the copper pipe; while it crosses the pipe the server sends
        // nothing, and the copy moves it a step each tick on its own.
        ItemPipeBlockEntity.Travel travel = seen.travels().getFirst();
        // With step s, after i ticks progress is start + i*s and prev holds the value from one
        // tick earlier: for example, start 0.2 and step 0.25 give progress 0.45 and prev 0.2 after
        // tick 1, then 0.7 and 0.45 after tick 2; the 1e-4 tolerance allows for float rounding.
        float start = travel.progress;
        float step = seen.kind().step();
        for (int i = 1; i <= 4; i++) {
            game.tick(1);
            assertEquals(start + i * step, travel.progress, 1e-4f);
            assertEquals(start + (i - 1) * step, travel.prev, 1e-4f);
        }
    }
}
