/*
 * Each test starts a fresh game, acts through the single player and the server level, and then
 * checks the results. The player places and uses items through its game mode, runs commands, and
 * the test advances ticks. Results are read from block states, entity targets, item components and
 * chat. useOn clicks the top face of a block. lastKey reads the translation key of the newest chat
 * line. biting peeks at a private FishingHook counter. The tests cover creative and survival
 * rights, rain, difficulty, fishing, blast fire and saddles.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.entity.SolarPanelBlockEntity;
import ru.zaldeto.azeotrope.network.MapTeleportPayload;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzMutants;

/** The host's world as a player changes it from the start: game mode, weather, difficulty, fishing, fire, saddles. */
class HostWorldTest {
    /**
     * Set anew in start before every test and stopped in stop afterwards, so no test sees
     * another's blocks, entities or chat.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * The stack goes into the main hand first, so the click is made with what the player actually
     * holds. The hit point is the block centre raised half a block, which is the middle of its top
     * face, matched by Direction.UP. Passing ItemStack.EMPTY makes a bare-hand click.
     */
    private void useOn(BlockPos pos, ItemStack held) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItemOn(player, game.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    /**
     * Gives "" when the newest chat line is not a translatable message, so an assertion on the key
     * fails instead of the cast throwing.
     */
    private String lastKey() {
        return game.player().chatLog.getLast().getContents() instanceof TranslatableContents t ? t.getKey() : "";
    }

    // A fish is on the hook (the game shows it by pulling the bobber under).
    private static boolean biting(FishingHook hook) throws ReflectiveOperationException {
        // nibble is private, so it is read by reflection. A positive value is taken as a bite. If
        // the field name does not match, getDeclaredField throws and the exception passes to the
        // test.
        Field nibble = FishingHook.class.getDeclaredField("nibble");
        nibble.setAccessible(true);
        return nibble.getInt(hook) > 0;
    }

    @Test
    void creativeSetsUpSensorsAndTeleportsAndSurvivalIsRefused() {
        ServerPlayer player = game.player();
        // The tests put ground at y -61, so y -60 is the first layer above it. Flag 3 on setBlock
        // updates neighbours and sends the change to clients.
        BlockPos sensor = new BlockPos(3, -60, 0);
        game.level().setBlock(sensor, AzBlocks.TURRET_SENSOR.get().defaultBlockState(), 3);

        // Creative grants both instant building and invulnerability; the sensor is used only after
        // both are confirmed.
        game.run("/gamemode creative");
        assertTrue(player.getAbilities().instabuild && player.getAbilities().invulnerable);
        useOn(sensor, ItemStack.EMPTY);
        assertEquals("azeotrope.turret_sensor.selected", lastKey());
        // The payload carries x and z only. The player lands at (40, -60, -30), keeping the
        // ground-level height.
        PacketDistributor.sendToServer(new MapTeleportPayload(40, -30));
        assertEquals(new BlockPos(40, -60, -30), player.blockPosition());

        game.run("/gamemode survival");
        assertFalse(player.getAbilities().instabuild || player.getAbilities().invulnerable);
        // The player is moved back to the origin first, so a refused teleport shows as staying at
        // (0, -60, 0).
        player.teleportTo(game.level(), 0.5, -60, 0.5, 0, 0);
        useOn(sensor, ItemStack.EMPTY);
        // The sensor adds no chat line for a survival player, so the newest line is still the
        // game-mode message.
        assertEquals("commands.gamemode.success.self", lastKey(), "the sensor ignores a survival player");
        PacketDistributor.sendToServer(new MapTeleportPayload(40, -30));
        assertEquals(new BlockPos(0, -60, 0), player.blockPosition());
    }

    @Test
    void rainDimsASolarPanelInTheOpen() {
        BlockPos grass = new BlockPos(20, -61, 0);
        // Clicking the top of the grass at y -61 places the panel one block up, which is where its
        // block entity is fetched.
        useOn(grass, new ItemStack(AzItems.SOLAR_PANEL.get()));
        SolarPanelBlockEntity panel = (SolarPanelBlockEntity) game.level().getBlockEntity(grass.above());
        game.tick(1500); // the sun well up
        // The output is measured under a clear sky after 1500 ticks, to compare against rain.
        int clear = panel.lastOutput();
        game.run("/weather rain");
        // One tick after the command lets the panel recompute with rain falling.
        game.tick(1);
        assertTrue(game.level().isRaining());
        assertTrue(panel.lastOutput() < clear, panel.lastOutput() + " in rain, " + clear + " clear");
    }

    @Test
    void peacefulMutantsLeaveThePlayerAlone() {
        ServerLevel level = game.level();
        game.run("/difficulty peaceful");
        // The cast to Mob is needed to read the target. The same mutant is kept for both phases,
        // so only the difficulty changes between them.
        Mob mutant = (Mob) AzMutants.PIG.get().create(level);
        mutant.moveTo(4.5, -60, 0.5, 0, 0);
        level.addFreshEntity(mutant);
        // At peaceful, 100 ticks pass with no target chosen. After the switch to normal, another
        // 100 ticks are enough for the player to be taken as target.
        game.tick(100);
        assertNull(mutant.getTarget());
        game.run("/difficulty normal");
        game.tick(100);
        assertSame(game.player(), mutant.getTarget());
    }

    @Test
    void fishCaughtInContaminatedWaterCarryTaint() throws ReflectiveOperationException {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        game.tick(1);
        // The pond spans x 2..9 and z -3..3, two layers deep at y -61 and -62: 8 × 7 × 2 = 112
        // water blocks.
        for (int x = 2; x <= 9; x++) {
            for (int z = -3; z <= 3; z++) {
                level.setBlock(new BlockPos(x, -61, z), Blocks.WATER.defaultBlockState(), 3);
                level.setBlock(new BlockPos(x, -62, z), Blocks.WATER.defaultBlockState(), 3);
            }
        }
        // 3000 is set on one pond block near the middle. TaintTest shows the same 3000 gives tier
        // 2, which the catch is expected to carry.
        Contamination.set(level, new BlockPos(5, -61, 0), 3000);
        player.setYRot(-90); // east, over the pond
        // A positive pitch tilts the view down, so the cast falls into the pond a few blocks east.
        player.setXRot(30);
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        player.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // The first use casts the line, and player.fishing then holds the new hook.
        player.gameMode.useItem(player, level, rod, InteractionHand.MAIN_HAND);
        FishingHook hook = player.fishing;
        // Waits up to 800 ticks and stops at the first tick with a bite.
        for (int i = 0; i < 800 && !biting(hook); i++) game.tick(1);
        assertTrue(biting(hook));
        assertTrue(level.getBlockState(hook.blockPosition()).is(Blocks.WATER));

        // The second use while biting reels in. The hook is cleared, and the rod takes one point
        // of damage.
        player.gameMode.useItem(player, level, rod, InteractionHand.MAIN_HAND);
        assertNull(player.fishing);
        assertEquals(1, rod.getDamageValue());
        ItemStack fish = ItemStack.EMPTY;
        // The catch flies to the player over several ticks. Up to 60 ticks are polled, watching
        // slot 1, the slot after the one holding the rod.
        for (int i = 0; i < 60 && fish.isEmpty(); i++) {
            game.tick(1);
            fish = player.getInventory().getItem(1);
        }
        // Any of the four fish counts, matched by registry path. The message shows the stack
        // actually caught.
        assertTrue(List.of("cod", "salmon", "tropical_fish", "pufferfish")
                .contains(BuiltInRegistries.ITEM.getKey(fish.getItem()).getPath()), fish.toString());
        assertTrue(fish.has(DataComponents.FOOD));
        // Tier 2 follows from the 3000 contamination set on the pond.
        assertEquals(2, fish.get(AzDataComponents.TAINT.get()));
    }

    @Test
    void aNuclearBlastLightsNoFireAboveAir() {
        ServerLevel level = game.level();
        game.tick(1);
        BlockPos centre = new BlockPos(40, -60, 0);
        // Half of the scorched ring is a log floor: burned logs leave air where no fire may stand.
        for (int dx = 4; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                // Logs fill dx 4..12 and dz -12..12 in the ground layer at y -61, replacing grass
                // on the east half: 9 × 25 = 225 logs.
                level.setBlock(centre.offset(dx, -1, dz), Blocks.OAK_LOG.defaultBlockState(), 3);
            }
        }
        // In NuclearBlastTest, radius 6 scorches a ring out to 12 blocks, which the log floor
        // covers.
        NuclearBlast.start(level, Vec3.atBottomCenterOf(centre), 6);
        // 21 ticks, the same wait NuclearBlastTest uses before it checks the finished crater.
        game.tick(21);
        int fires = 0;
        int burned = 0;
        // The scan covers 29 × 29 columns, four layers each (dy -2..1). Every fire found must
        // stand on a non-air block.
        for (int dx = -14; dx <= 14; dx++) {
            for (int dz = -14; dz <= 14; dz++) {
                for (int dy = -2; dy <= 1; dy++) {
                    BlockPos p = centre.offset(dx, dy, dz);
                    if (level.getBlockState(p).is(Blocks.FIRE)) {
                        fires++;
                        assertFalse(level.getBlockState(p.below()).isAir(), "fire above air at " + p);
                    }
                }
                // Air in the log layer counts as burned only from dx 8 outward, where the scorched
                // ring lies rather than the crater.
                if (dx >= 8 && level.getBlockState(centre.offset(dx, -1, dz)).isAir()) burned++;
            }
        }
        assertTrue(fires > 0, "the grass side still burns");
        assertTrue(burned > 0, "logs burned away");
    }

    @Test
    void aSaddledPigThatMutatesDropsItsSaddle() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // A plain vanilla pig; the vial later replaces it with its mutant.
        Pig pig = EntityType.PIG.create(level);
        pig.moveTo(3.5, -60, 3.5, 0, 0);
        level.addFreshEntity(pig);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SADDLE));
        // Saddling takes the saddle out of the hand, which the next two checks confirm.
        player.interactOn(pig, InteractionHand.MAIN_HAND);
        assertTrue(pig.isSaddled());
        assertTrue(player.getMainHandItem().isEmpty());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AzItems.MUTAGEN_VIAL.get()));
        player.interactOn(pig, InteractionHand.MAIN_HAND);
        assertTrue(pig.isRemoved(), "the pig became its mutant");
        // The search box is around the pig's last block, inflated by 2. Exactly one saddle must be
        // there: neither lost nor doubled.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pig.blockPosition()).inflate(2));
        assertEquals(1, drops.stream().filter(d -> d.getItem().is(Items.SADDLE)).count());
    }
}
