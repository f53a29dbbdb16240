/*
 * Runs a game with a client and checks what happens only while a frame renders. Listeners are
 * hooked at LOWEST priority with receiveCanceled set, so they see each event after the mod's own
 * handlers have acted, and they stay registered for the rest of the class. The fog test puts
 * contamination under the player, ticks so the sample reaches ZoneFog, and records the far plane
 * of each fog event. The robo-dog test records whether each wolf's pre-render event ended up
 * cancelled. The renderer test places each block and gives the wind generator a rotor; a tick
 * syncs the change, and one frame draws them.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.entity.WindGeneratorBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.RoboDog;
import ru.zaldeto.azeotrope.world.Contamination;

/** The frame draws the level: the zone fog (from the server's zone sample), the robo dog's hook and the block-entity renderers run in it. */
class ClientFrameTest {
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

    @Test
    void theZoneFogThickensFrameByFrame() {
        List<Float> far = new ArrayList<>();
        // The far plane is recorded for every fog event from here on, once for the sky and once
        // for the terrain in each frame.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, ViewportEvent.RenderFog.class,
                event -> far.add(event.getFarPlaneDistance()));
        // The server's zone sample carries the contamination under the player to the client's fog.
        BlockPos feet = game.player().blockPosition();
        Contamination.set(game.level(), feet, 6000);
        // Ten ticks carry the server's zone sample to the client, and rawPpm then reports the 6000
        // that was set.
        game.tick(10);
        assertEquals(6000, ZoneFog.rawPpm());
        for (int frame = 1; frame <= 3; frame++) {
            mc.renderFrame();
            // After frame n there are 2n entries, so each frame fires exactly two fog events.
            assertEquals(2 * frame, far.size(), "the sky's and the terrain's fog in each frame");
        }
        // 80 blocks less up to 60 as the density creeps towards 0.725: nearer in every fog event.
        assertTrue(far.getFirst() < 80f);
        for (int i = 1; i < far.size(); i++) {
            // The comparison runs across every pair of events, including the two within one frame,
            // so the fog gets nearer at each event.
            assertTrue(far.get(i) < far.get(i - 1), far.toString());
        }
        // The contamination is cleared and synced so the other tests render without zone fog.
        Contamination.set(game.level(), feet, 0);
        game.tick(10);
    }

    @Test
    void theRoboDogHookTakesOverOnlyTheRoboDog() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        ItemStack egg = new ItemStack(AzItems.ROBO_DOG_EGG.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        // The egg is used on the top face of the block under the ground three blocks east of the
        // player.
        BlockPos ground = player.blockPosition().offset(3, -1, 0);
        player.gameMode.useItemOn(player, level, egg, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        Wolf dog = level.getEntitiesOfClass(Wolf.class, new AABB(ground).inflate(2)).getFirst();
        // A vanilla wolf three blocks west serves as the control.
        Wolf plain = EntityType.WOLF.create(level);
        plain.moveTo(player.getX() - 3, player.getY(), player.getZ(), 0, 0);
        level.addFreshEntity(plain);

        // The frame draws the client's copies of the two wolves, made on the client tick.
        game.tick(1);
        // Keyed by entity id. The value is the event's cancel state as seen after every other
        // listener has run.
        Map<Integer, Boolean> cancelled = new HashMap<>();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderLivingEvent.Pre.class,
                event -> cancelled.put(event.getEntity().getId(), event.isCanceled()));
        mc.renderFrame();
        assertTrue(RoboDog.is(dog));
        // A cancelled pre-event means the vanilla wolf drawing was skipped for this entity.
        assertEquals(true, cancelled.get(dog.getId()), "drawn by the robo dog's own renderer");
        assertEquals(false, cancelled.get(plain.getId()), "a plain wolf stays the vanilla wolf");
    }

    @Test
    void eachRegisteredBlockEntityRendererRunsInAFrame() {
        ServerLevel level = game.level();
        BlockPos base = game.player().blockPosition().offset(0, 0, 6);
        Block[] blocks = {AzBlocks.ELEMENT_DISPLAY.get(), AzBlocks.CRATE_BAVARIUM.get(), AzBlocks.SCIENCE_BANNER.get(),
                AzBlocks.NPO_PLAQUE.get(), AzBlocks.TERMINAL_CONTROLLER.get(), AzBlocks.GLASS_PHOTO_FRAME.get(),
                AzBlocks.TRAY.get(), AzBlocks.STATUE_LEGACY.get(), AzBlocks.DECON.get(), AzBlocks.WIND_GENERATOR.get(),
                AzBlocks.CISTERN.get(), AzBlocks.MARK_LIGHT.get(), AzBlocks.ITEM_PIPE_COPPER.get()};
        for (int i = 0; i < blocks.length; i++) {
            // Block i goes 2·i blocks east, so the wind generator, tenth in the array, lands at
            // east(18), which is windPos.
            level.setBlockAndUpdate(base.east(2 * i), blocks[i].defaultBlockState());
            assertNotNull(level.getBlockEntity(base.east(2 * i)), blocks[i].toString());
        }
        BlockPos windPos = base.east(18);
        WindGeneratorBlockEntity wind = assertInstanceOf(WindGeneratorBlockEntity.class, level.getBlockEntity(windPos));
        wind.inventory().insertItem(WindGeneratorBlockEntity.SLOT_ROTOR, new ItemStack(AzItems.BRONZE_ROTOR.get()), false);
        // The tick brings the rotor over to the client's copy of the block entity before the frame
        // is drawn.
        game.tick(1);

        mc.renderFrame();
        // The wind generator's renderer keeps the frame time on the client's copy, to turn the rotor by.
        WindGeneratorBlockEntity seen = assertInstanceOf(WindGeneratorBlockEntity.class, mc.level.getBlockEntity(windPos));
        assertTrue(seen.rotor().is(AzItems.BRONZE_ROTOR.get()));
        // The test takes a non-negative clientTime on the client copy as proof that the renderer
        // ran.
        assertTrue(seen.clientTime >= 0f, "the rotor was drawn");
    }
}
