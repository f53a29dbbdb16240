/*
 * Checks navigation mark cabinets as a structure would leave them. Each test starts and stops its
 * own Launcher. A helper places the cabinet block and loads it with a tag saying natural and of a
 * kind. After one tick the cabinet has taken its number per kind, joined the world's MarkNetwork
 * and set up the blocks around it, such as the lamp or a spare-parts crate. The tests then read
 * the network, the lamp's saved tag and lit state, the chat lines from an empty-handed click, and
 * what remains after the cabinet is removed.
 */
package ru.zaldeto.azeotrope.block.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.CardinalKind;
import ru.zaldeto.azeotrope.block.MarkLightBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.MarkNetwork;

/** Navigation marks: generated cabinets number themselves per kind, set their lamp and dump waste toward the danger. */
class MarkCabinetBlockEntityTest {
    // A cabinet as a structure leaves it: natural, of a kind, not yet numbered.
    private static MarkCabinetBlockEntity cabinet(ServerLevel level, BlockPos pos, CardinalKind kind) {
        // Flag 3 makes the change update neighbours and notify clients. Placing the block also
        // creates the block entity that is fetched next.
        level.setBlock(pos, AzBlocks.MARK_CABINET.get().defaultBlockState(), 3);
        MarkCabinetBlockEntity be = (MarkCabinetBlockEntity) level.getBlockEntity(pos);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("natural", true);
        tag.putString("kind", kind.getSerializedName());
        // Applies the tag as a saved load would, so only "natural" and "kind" are set and every
        // other field keeps its default.
        be.loadWithComponents(tag, level.registryAccess());
        return be;
    }

    @Test
    void cabinetsNumberPerKindConfigureTheirLampAndDumpTowardTheDanger() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos south = new BlockPos(4, -60, 8);
        // A four-block post rises from the cell east of the cabinet, at heights 0 to 3 above it.
        // The lamp goes at height 4, on top of the post.
        for (int y = 0; y < 4; y++) {
            level.setBlock(south.east().above(y), AzBlocks.MARK_POST.get().defaultBlockState(), 3);
        }
        BlockPos lamp = south.east().above(4);
        level.setBlock(lamp, AzBlocks.MARK_LIGHT.get().defaultBlockState(), 3);
        MarkCabinetBlockEntity zuid = cabinet(level, south, CardinalKind.ZUID);
        // The two cabinets are 10 blocks apart along x and 16 along z, so a small query around the
        // south cabinet sees only it.
        MarkCabinetBlockEntity nord = cabinet(level, new BlockPos(-6, -60, -8), CardinalKind.NORD);
        game.tick(1);
        assertEquals(1, zuid.number());
        // Number 1 of the north kind is the network's node: cabinets start at 2.
        assertEquals(2, nord.number());
        // A query of 3 around south finds just the zuid cabinet. Widened to 30, it finds both
        // cabinets.
        List<MarkNetwork.Mark> near = MarkNetwork.get(level).within(south, 3, 8);
        // A network entry holds position, kind, power and number, so this also pins zuid's number
        // at 1.
        assertEquals(List.of(new MarkNetwork.Mark(south, CardinalKind.ZUID, zuid.power(), 1)), near);
        assertEquals(2, MarkNetwork.get(level).within(south, 30, 8).size());

        // The lamp above took the cabinet's kind and power; it shows the kind's rhythm from now on.
        MarkLightBlockEntity light = (MarkLightBlockEntity) level.getBlockEntity(lamp);
        // The lamp's settings are read back through its saved tag, under the keys "kind" and
        // "power".
        CompoundTag set = light.saveWithoutMetadata(level.registryAccess());
        assertEquals("zuid", set.getString("kind"));
        assertEquals(zuid.power().getSerializedName(), set.getString("power"));
        for (int i = 0; i < 40; i++) {
            game.tick(1);
            // On each of the 40 ticks, the block's LIT property matches what the lamp entity
            // computes for the current game time.
            assertEquals(light.lit(level.getGameTime()), level.getBlockState(lamp).getValue(MarkLightBlock.LIT));
        }

        // The south mark's danger lies north: a leaking drum 32 to 48 blocks that way, 8 either side.
        BlockPos drum = null;
        // Scans a 17 by 17 area from 32 to 48 blocks north and from 8 west to 8 east. If several
        // drums are found, the last one wins.
        for (int d = 32; d <= 48; d++) {
            for (int s = -8; s <= 8; s++) {
                BlockPos at = south.relative(Direction.NORTH, d).relative(Direction.EAST, s);
                if (level.getBlockState(at).is(AzBlocks.WASTE_DRUM.get())) drum = at;
            }
        }
        assertTrue(drum != null, "no drum north of the mark");
        // Contamination at the drum's position must be at least 3000.
        assertTrue(Contamination.get(level, drum) >= 3000);

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty-handed click on the cabinet writes two chat lines: the name line (kind, number
        // 1, type) second to last and the power line last.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(south), Direction.UP, south, false));
        assertEquals(Component.translatable("azeotrope.mark.name", Component.translatable("azeotrope.mark.kind.zuid"), 1,
                Component.translatable("azeotrope.mark.type.zuid")).getString(), player.chatLog.get(player.chatLog.size() - 2).getString());
        assertEquals(Component.translatable("azeotrope.mark.power." + zuid.power().getSerializedName()).getString(),
                player.chatLog.getLast().getString());

        // A broken cabinet leaves the network; its number is not issued again.
        level.setBlock(south, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(MarkNetwork.get(level).within(south, 3, 8).isEmpty());
        // The next zuid number stays 2: number 1 is spent even though its cabinet is gone.
        assertEquals(2, MarkNetwork.get(level).next(CardinalKind.ZUID));
        game.stop();
    }

    @Test
    void riverMarkCrateHoldsSparePartsOnceOpened() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(4, -60, 8);
        // A single post block east of the cabinet.
        level.setBlock(pos.east(), AzBlocks.MARK_POST.get().defaultBlockState(), 3);
        MarkCabinetBlockEntity river = cabinet(level, pos, CardinalKind.OST);
        // Round-trips the entity through save and load with only "river" added, so the natural
        // flag and kind set by cabinet() are kept.
        CompoundTag tag = river.saveWithoutMetadata(level.registryAccess());
        tag.putBoolean("river", true);
        river.loadWithComponents(tag, level.registryAccess());
        game.tick(1);
        // The crate stands diagonally beside the foot of the shaft.
        BlockPos crate = null;
        // Scans x from -1 to +3 and z from -2 to +2 at the cabinet's height. immutable() is needed
        // because betweenClosed hands out one mutable position that changes as the loop moves on.
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-1, 0, -2), pos.offset(3, 0, 2))) {
            if (level.getBlockState(at).is(AzBlocks.ZIP_CRATE.get())) crate = at.immutable();
        }
        StorageBlockEntity storage = (StorageBlockEntity) level.getBlockEntity(crate);
        assertTrue(storage.isEmpty());
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(crate), Direction.UP, crate, false));
        // The crate is empty until first opened and holds items after the click.
        assertFalse(storage.isEmpty());
        game.stop();
    }
}
