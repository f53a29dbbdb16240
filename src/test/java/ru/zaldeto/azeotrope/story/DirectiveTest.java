/*
 * Drives the calm-compound directive end to end, starting a fresh game for each test because each
 * test moves the story phase and changes the world. acceptCalm marks the box found, builds the
 * terminal, files every rewrite record, sets the phase to ASKED, waits out the warm-up so the calm
 * contract is offered, and accepts it. craft then makes the contract's count of compounds through
 * the server's crafting recipes. One test delivers an inert compound and ends SABOTAGED. The other
 * delivers while carrying an agreement board, watches ferns near the sown point wither, then
 * confronts Ostwald and checks that plants return after the rewrite.
 */
package ru.zaldeto.azeotrope.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.network.TalkChoicePayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Ostwald's directive: the calm compound crafted with his sheet, delivered, sown or sabotaged, and rewritten. */
class DirectiveTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /** Ostwald asks, and the player, who filed the records a rewrite asks for, takes the calm contract and its sheet. */
    private OstwaldState acceptCalm() {
        ServerPlayer player = game.player();
        OstwaldState story = OstwaldState.get(game.level());
        story.markBoxFound(new BlockPos(30, -60, 30));
        BlockPos controller = OstwaldStateTest.buildTerminal(game);
        // Each record is filed by using its log core on the controller, the same path a player
        // takes.
        for (int record : Directive.REWRITE_RECORDS) {
            ItemStack log = DataCoreItem.make(DataCoreItem.Kind.LOG, record);
            player.setItemInHand(InteractionHand.MAIN_HAND, log);
            player.gameMode.useItemOn(player, game.level(), log, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(controller), Direction.NORTH, controller, false));
        }
        story.setPhase(Directive.Phase.ASKED);
        // WARMUP plus 40 ticks lets the terminal finish warming and the story offer its contract
        // before the check.
        game.tick((int) OstwaldState.WARMUP + 40);
        assertEquals("story:calm", story.contracts().of(player.getUUID()).taskId);
        game.run("/azeotrope contract accept");
        assertEquals(Directive.Phase.ACCEPTED, story.phase());
        return story;
    }

    /** Crafts the contract's count of compounds from the sheet and the reagents; the sheet stays in the grid. */
    private void craft(OstwaldState story, ItemStack... reagents) {
        ServerPlayer player = game.player();
        ItemStack sheet = player.getInventory().items.stream()
                .filter(s -> s.is(AzItems.CALM_SHEET.get())).findFirst().orElseThrow();
        for (int i = 0; i < story.contracts().of(player.getUUID()).count; i++) {
            List<ItemStack> grid = new ArrayList<>(List.of(sheet));
            // Each pass copies the reagents so that every grid gets fresh stacks and no pass sees
            // what another pass did to them.
            for (ItemStack r : reagents) grid.add(r.copy());
            // The grid is one row as wide as the list, with the sheet in column 0 followed by the
            // reagents.
            CraftingInput input = CraftingInput.of(grid.size(), 1, grid);
            CraftingRecipe recipe = game.server().getRecipeManager()
                    .getRecipeFor(RecipeType.CRAFTING, input, game.level()).orElseThrow().value();
            // Slot 0 of the remaining items must be the sheet itself, which is how the sheet stays
            // in the grid across crafts.
            assertTrue(recipe.getRemainingItems(input).get(0).is(AzItems.CALM_SHEET.get()));
            player.getInventory().add(recipe.assemble(input, game.level().registryAccess()));
        }
    }

    private static ItemStack item(ItemLike item) {
        return new ItemStack(item);
    }

    @Test
    void anInertCompoundDeliveredSabotagesTheDirective() {
        OstwaldState story = acceptCalm();
        craft(story, item(AzItems.COPPER_SULFATE.get()), item(AzItems.AMMONIUM_NITRATE.get()),
                item(AzItems.SLAKED_LIME.get()));
        // With slaked lime among the reagents, at least one crafted stack counts as inert, and
        // delivering it is what sabotages the directive.
        assertTrue(game.player().getInventory().items.stream().anyMatch(Directive::inert));
        game.run("/azeotrope contract deliver");
        assertEquals(Directive.Phase.SABOTAGED, story.phase());
    }

    private int count(Block block, BlockPos centre) {
        int n = 0;
        // Scans an 11 by 11 square of 121 blocks, only at the centre's height.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                if (game.level().getBlockState(centre.offset(dx, 0, dz)).is(block)) n++;
            }
        }
        return n;
    }

    private void say(OstwaldState story, String key) {
        List<String> options = story.talkOptions(game.player());
        assertTrue(options.contains(key), options.toString());
        PacketDistributor.sendToServer(new TalkChoicePayload(options.indexOf(key), false));
    }

    @Test
    void sownGroundWithersItsPlantsAndTheRewriteBringsThemBack() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        OstwaldState story = acceptCalm();
        player.getInventory().add(item(AzItems.AGREEMENT_BOARD.get()));
        // Here there is no slaked lime and the agreement board is in the inventory, and delivery
        // sows the compound instead of sabotaging.
        craft(story, item(AzItems.COPPER_SULFATE.get()), item(AzItems.AMMONIUM_NITRATE.get()));
        game.run("/azeotrope contract deliver");
        assertEquals(Directive.Phase.SOWN, story.phase());

        // The player walks to the sown point, where ferns grow on the grass.
        BlockPos sown = story.sowPos();
        player.teleportTo(level, sown.getX() + 0.5, player.getY(), sown.getZ() + 0.5, 0, 0);
        game.tick(1);
        // The motion-blocking heightmap gives the first free block above the ground in the sown
        // column; all 121 ferns are placed at that one height.
        BlockPos plants = new BlockPos(sown.getX(), level.getHeight(Heightmap.Types.MOTION_BLOCKING,
                sown.getX(), sown.getZ()), sown.getZ());
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                // Flag 3 updates neighbours and sends the change to clients.
                level.setBlock(plants.offset(dx, 0, dz), Blocks.FERN.defaultBlockState(), 3);
            }
        }
        game.tick(2000);
        int dead = count(Blocks.DEAD_BUSH, plants);
        // More than 60 of the 121 ferns, over half, must have become dead bushes after 2000 ticks.
        assertTrue(dead > 60, "dead bushes: " + dead);

        // Caught at leaving the directive out, the player ends the small talk and confronts him.
        story.bond(player.getUUID()).caught.add("omit_directive");
        // Option -1 ends the current small talk, so the general menu, with the confrontation now
        // open, is offered next.
        PacketDistributor.sendToServer(new TalkChoicePayload(-1, false));
        say(story, Directive.CONFRONT);
        say(story, Directive.ASK_REWRITE);
        assertEquals(Directive.Phase.REWRITTEN, story.phase());
        game.tick(6000);
        assertTrue(count(Blocks.SHORT_GRASS, plants) > 0, "nothing came back");
        // After 6000 more ticks some short grass has grown back and fewer dead bushes remain than
        // before.
        assertTrue(count(Blocks.DEAD_BUSH, plants) < dead);
    }
}
