/*
 * Drives one game shared by all tests (BeforeAll and AfterAll) through client input such as mouse
 * clicks, key presses and rendered frames, and checks which of the mod's hooks the host calls and
 * what then happens on the server. Hook calls are caught by swapping an item's entry in the host's
 * client item extensions cache for a HookSpy wrapper, and the original is put back afterwards.
 * Because the game is shared, each test resets what it changed: the held item, the aim, the game
 * mode, placed blocks and wrapped hooks. Aim is set by writing the client's hit result directly
 * instead of turning the player.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.BlackBoxBlock;
import ru.zaldeto.azeotrope.block.MarkCabinetBlock;
import ru.zaldeto.azeotrope.block.ThermiteChargeBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The host's hooks in the client form: hands and armour drawn, display ticks, the attack's rules and the pick. */
class HostHooksTest {
    /** The middle mouse button, the pick key. */
    private static final int MIDDLE_BUTTON = 2;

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

    /** The item's client extensions as the host holds them, replaced by a recording wrapper; returns the original. */
    private static IClientItemExtensions record(Item item, List<String> calls) throws ReflectiveOperationException {
        // The current extensions are fetched before the swap so the caller can restore them; the
        // map is the static BY_ITEM field of the nested Cache class, found by name.
        IClientItemExtensions original = IClientItemExtensions.of(item);
        extensions().put(item, HookSpy.record(IClientItemExtensions.class, original, calls));
        return original;
    }

    private static Map<Item, IClientItemExtensions> extensions() throws ReflectiveOperationException {
        return HookSpy.hostField(Class.forName(IClientItemExtensions.class.getName() + "$Cache"), null, "BY_ITEM");
    }

    /**
     * Sets the server player's hand, then ticks once so the client's copy of the player holds the
     * stack too.
     */
    private static void hold(ItemStack stack) {
        game.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        game.tick(1);
    }

    private static void aimAt(BlockPos pos) {
        // The client acts on whatever hit result it holds, so this aims at the block's north face
        // without moving the player.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false);
    }

    private static void leftClick() {
        // Button 0 is pressed and released at screen point (0, 0), then one tick lets the attack
        // take effect.
        mc.mouseClicked(0, 0, 0);
        mc.mouseReleased(0, 0, 0);
        game.tick(1);
    }

    @Test
    void theFirstPersonHandsDrawTheDiggingDrillAndTheInjectorsPose() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        // The player stands at (0.5, -60, 0.5) with yaw 0; the dig target is the stone three
        // blocks along z and one block up.
        game.player().moveTo(0.5, -60, 0.5, 0, 0);
        List<String> drill = new ArrayList<>();
        List<String> injector = new ArrayList<>();
        IClientItemExtensions drillHold = record(AzItems.DRILL.get(), drill);
        IClientItemExtensions injectorHold = record(AzItems.CHELATE.get(), injector);

        hold(AzItems.DRILL.get().full());
        BlockPos stone = new BlockPos(0, -59, 3);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        aimAt(stone);
        // The button stays down across a tick and a frame so the drill is drawn while digging;
        // FIRST_PERSON_RIGHT_HAND is the display context of the main hand's first-person draw.
        mc.mouseClicked(0, 0, 0);
        game.tick(1);
        mc.renderFrame();
        mc.mouseReleased(0, 0, 0);
        assertTrue(drill.contains("renderByItem FIRST_PERSON_RIGHT_HAND"), drill.toString());

        // With the aim cleared, the right click (button 1) uses the injector itself rather than
        // acting on a block.
        mc.hitResult = null;
        hold(new ItemStack(AzItems.CHELATE.get()));
        mc.mouseClicked(0, 0, 1);
        game.tick(2);
        mc.renderFrame();
        mc.mouseReleased(0, 0, 1);
        // After two ticks with the button held, the client player is using the item when the frame
        // is drawn, which is when the hand transform hook is asked for.
        assertTrue(mc.player.isUsingItem());
        assertTrue(injector.contains("applyForgeHandTransform"), injector.toString());
        game.tick(1);
        // The originals go back into the cache so later tests in the shared game draw with the
        // mod's own hooks.
        extensions().put(AzItems.DRILL.get(), drillHold);
        extensions().put(AzItems.CHELATE.get(), injectorHold);
        hold(ItemStack.EMPTY);
    }

    @Test
    void inThirdPersonTheCannonSetsTheArmPoseAndTheSuitItsArmourModel() throws ReflectiveOperationException {
        ServerPlayer player = game.player();
        List<String> calls = new ArrayList<>();
        IClientItemExtensions cannon = record(AzItems.VORTEX_CANNON.get(), calls);
        IClientItemExtensions suit = record(AzItems.HAZMAT_SUIT.get(), calls);
        ArmorItem hazmat = AzItems.HAZMAT_SUIT.get();
        player.setItemSlot(hazmat.getEquipmentSlot(), new ItemStack(hazmat));
        hold(new ItemStack(AzItems.VORTEX_CANNON.get()));

        // F5 turns the first-person camera into third person back, where the frame draws the
        // player's body with its arm pose and armour.
        mc.keyPressed(GLFW.GLFW_KEY_F5, 0, 0);
        mc.keyReleased(GLFW.GLFW_KEY_F5, 0, 0);
        assertEquals(CameraType.THIRD_PERSON_BACK, mc.options.getCameraType());
        mc.renderFrame();
        // Camera, hooks, armour and hand are all reset before the assertions, so a failed check
        // still leaves the shared game as it was.
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        extensions().put(AzItems.VORTEX_CANNON.get(), cannon);
        extensions().put(AzItems.HAZMAT_SUIT.get(), suit);
        player.setItemSlot(hazmat.getEquipmentSlot(), ItemStack.EMPTY);
        hold(ItemStack.EMPTY);
        assertTrue(calls.contains("getArmPose"), calls.toString());
        assertTrue(calls.contains("getHumanoidArmorModel"), calls.toString());
    }

    @Test
    void aPoweredCabinetHumsAndABurningChargeSmokesFromTheirDisplayTicks() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        BlockPos feet = game.player().blockPosition();
        // The cabinet is two blocks east of the player's feet and powered; the charge is two
        // blocks west at burn stage 1.
        BlockPos cabinet = feet.offset(2, 0, 0);
        BlockPos charge = feet.offset(-2, 0, 0);
        level.setBlock(cabinet, AzBlocks.MARK_CABINET.get().defaultBlockState()
                .setValue(MarkCabinetBlock.POWERED, true), 3);
        level.setBlock(charge, AzBlocks.THERMITE_CHARGE.get().defaultBlockState()
                .setValue(ThermiteChargeBlock.BURN, 1), 3);
        // The loop sounds that BlockLoopSound has playing and the particle engine's live
        // particles, both read from private fields.
        Map<?, ?> loops = HookSpy.hostField(BlockLoopSound.class, null, "PLAYING");
        List<Particle> particles = HookSpy.hostField(ParticleEngine.class, mc.particleEngine, "particles");

        boolean hum = false;
        boolean smoke = false;
        // Both are polled after every tick, for up to 400 ticks, stopping once each has been seen;
        // the hum is found by a key whose text contains the cabinet's position.
        for (int tick = 0; tick < 400 && !(hum && smoke); tick++) {
            game.tick(1);
            hum = loops.keySet().stream().anyMatch(key -> key.toString().contains(cabinet.toString()));
            smoke = particles.stream().anyMatch(particle -> particle instanceof ThermiteParticle);
        }
        assertTrue(hum, "the cabinet's hum started");
        assertTrue(smoke, "the charge smoked");
        level.removeBlock(cabinet, false);
        level.removeBlock(charge, false);
    }

    @Test
    void onlyALitEnergySwordSweepsTheCowBesideTheTarget() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        player.moveTo(0.5, -60, 0.5, 0, 0);
        // Unlit first, then lit, with fresh cows on each pass: the target at x = 2 straight ahead,
        // the other 1.2 blocks to its side along z.
        for (boolean lit : new boolean[]{false, true}) {
            Cow target = EntityType.COW.create(level);
            target.moveTo(2.0, -60, 0.5, 0, 0);
            Cow beside = EntityType.COW.create(level);
            beside.moveTo(2.0, -60, 1.7, 0, 0);
            level.addFreshEntity(target);
            level.addFreshEntity(beside);
            hold(lit ? AzItems.ENERGY_SWORD.get().full() : new ItemStack(AzItems.ENERGY_SWORD.get()));
            float health = beside.getHealth();

            // The target is aimed at directly and must be hurt in both passes, while the cow
            // beside it loses exactly 1 health only in the lit pass.
            mc.hitResult = new EntityHitResult(target, target.position());
            leftClick();
            assertTrue(target.getHealth() < target.getMaxHealth());
            assertEquals(lit ? health - 1 : health, beside.getHealth(), lit ? "lit" : "unlit");
            // Both cows are removed so the next pass starts with none.
            target.discard();
            beside.discard();
        }
        mc.hitResult = null;
        hold(ItemStack.EMPTY);
    }

    @Test
    void inCreativeAnAttackBreaksStoneAtOnceButNotWithTheEnergySword() {
        ServerLevel level = game.level();
        game.player().moveTo(0.5, -60, 0.5, 0, 0);
        // In creative a bare-hand attack on stone breaks it at once.
        game.run("/gamemode creative");
        game.tick(1);
        BlockPos stone = new BlockPos(0, -59, 3);
        aimAt(stone);
        for (boolean sword : new boolean[]{false, true}) {
            level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
            hold(sword ? AzItems.ENERGY_SWORD.get().full() : ItemStack.EMPTY);
            leftClick();
            // Stone must remain exactly when the sword is held: broken by hand, kept with the
            // sword.
            assertEquals(sword, level.getBlockState(stone).is(Blocks.STONE), sword ? "sword" : "hand");
        }
        level.removeBlock(stone, false);
        mc.hitResult = null;
        hold(ItemStack.EMPTY);
        // Back to survival for the tests that follow in the shared game.
        game.run("/gamemode survival");
    }

    @Test
    void inCreativeThePickKeyOnAnOpenedBlackBoxPutsItsStyleInHand() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        game.run("/gamemode creative");
        hold(ItemStack.EMPTY);
        BlockPos box = player.blockPosition().offset(0, 0, 3);
        // An opened black box with style 2, three blocks south of the player.
        level.setBlock(box, AzBlocks.BLACK_BOX.get().defaultBlockState().setValue(BlackBoxBlock.OPENED, true)
                .setValue(BlackBoxBlock.STYLE, 2), 3);
        aimAt(box);

        mc.mouseClicked(0, 0, MIDDLE_BUTTON);
        mc.mouseReleased(0, 0, MIDDLE_BUTTON);
        game.tick(1);
        // The pick must reach both the server's player and the client's: each must hold the opened
        // black box item carrying style 2.
        for (Player holder : new Player[]{player, mc.player}) {
            ItemStack held = holder.getMainHandItem();
            assertTrue(held.is(AzItems.BLACK_BOX_OPENED.get()), held.toString());
            assertEquals(2, BlackBoxBlock.styleOf(held));
        }
        level.removeBlock(box, false);
        mc.hitResult = null;
        hold(ItemStack.EMPTY);
        game.run("/gamemode survival");
    }
}
