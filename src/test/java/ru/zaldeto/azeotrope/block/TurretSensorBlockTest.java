/*
 * Checks the turret sensor in a started game. A player with instabuild first clicks the sensor and
 * then the hatch blocks, which links them to it or unlinks them, and chat messages report the
 * count. The sensor ignores the player while instabuild is on. Once instabuild is off, the sensor
 * powers, the linked hatches open, and each spawns a turret entity anchored to it. The turrets
 * fire bolts that hurt the player, and killing one marks its hatch broken and open.
 */
package ru.zaldeto.azeotrope.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.block.entity.TurretSensorBlockEntity;
import ru.zaldeto.azeotrope.entity.CeilingTurretEntity;
import ru.zaldeto.azeotrope.entity.TurretBoltEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEntities;

/** A turret sensor linked in creative to a ceiling and a wall hatch; a survival player walks into its view. */
class TurretSensorBlockTest {
    /**
     * The hand is emptied first, so every click is a bare-hand use on the block's top face.
     */
    private static void click(Launcher game, BlockPos pos) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(player, game.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Returns the text of the most recent chat line sent to the player.
     */
    private static String last(ServerPlayer player) {
        return player.chatLog.getLast().getString();
    }

    @Test
    void linkedHatchesDeployTurretsThatShootTheSeenPlayer() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos sensorPos = new BlockPos(3, -60, 0);
        BlockPos ceiling = new BlockPos(2, -56, 4);
        BlockPos wall = new BlockPos(-4, -59, 0);
        level.setBlock(sensorPos, AzBlocks.TURRET_SENSOR.get().defaultBlockState(), 3);
        level.setBlock(ceiling, AzBlocks.CEILING_TURRET.get().defaultBlockState(), 3);
        // The wall hatch faces EAST, toward the sensor and the player's area.
        level.setBlock(wall, AzBlocks.WALL_TURRET.get().defaultBlockState().setValue(WallTurretBlock.FACING, Direction.EAST), 3);

        // Linking is done with instabuild on, the same flag that later keeps the sensor from
        // seeing the player.
        player.getAbilities().instabuild = true;
        // A hatch clicked before any sensor is chosen gives the "none" message.
        click(game, ceiling);
        assertEquals(Component.translatable("azeotrope.turret_sensor.none").getString(), last(player));
        click(game, sensorPos);
        click(game, ceiling);
        click(game, wall);
        // The message carries the number of linked hatches, two here.
        assertEquals(Component.translatable("azeotrope.turret_sensor.linked", 2).getString(), last(player));
        // A second click on a linked hatch unlinks it.
        click(game, wall);
        assertEquals(Component.translatable("azeotrope.turret_sensor.unlinked", 1).getString(), last(player));
        // Linking the wall again puts it after the ceiling, so targets keeps the order in which
        // hatches were linked.
        click(game, wall);
        TurretSensorBlockEntity sensor = (TurretSensorBlockEntity) level.getBlockEntity(sensorPos);
        assertEquals(List.of(ceiling, wall), sensor.targets());

        // A creative player is not seen.
        game.tick(10);
        // Ten ticks with instabuild on leave the sensor unpowered.
        assertFalse(level.getBlockState(sensorPos).getValue(TurretSensorBlock.POWERED));
        player.getAbilities().instabuild = false;
        game.tick(10);
        assertTrue(level.getBlockState(sensorPos).getValue(TurretSensorBlock.POWERED));
        assertTrue(level.getBlockState(ceiling).getValue(TurretHatchBlock.OPEN));
        assertTrue(level.getBlockState(wall).getValue(TurretHatchBlock.OPEN));
        // Both turrets are found as CeilingTurretEntity within 10 blocks of the player; the wall
        // one differs only in its entity type.
        List<CeilingTurretEntity> heads = level.getEntitiesOfClass(CeilingTurretEntity.class, new AABB(player.blockPosition()).inflate(10));
        assertEquals(2, heads.size());
        CeilingTurretEntity hanging = heads.stream().filter(h -> ceiling.equals(h.anchor())).findFirst().orElseThrow();
        // The turret anchored in the ceiling leaves its hatch downward.
        assertEquals(Direction.DOWN, hanging.exitDirection());
        assertEquals(AzEntities.WALL_TURRET.get(),
                heads.stream().filter(h -> wall.equals(h.anchor())).findFirst().orElseThrow().getType());

        // Twenty ticks to slide out, ten of grace, then bolts fly and hurt the player.
        float health = player.getHealth();
        boolean bolt = false;
        // The loop runs at most 60 ticks and stops as soon as health drops. Bolts are looked for
        // on every tick, since one may already be gone by the time the damage shows.
        for (int i = 0; i < 60 && player.getHealth() == health; i++) {
            game.tick(1);
            bolt |= !level.getEntitiesOfClass(TurretBoltEntity.class, new AABB(player.blockPosition()).inflate(10)).isEmpty();
        }
        assertTrue(bolt);
        assertTrue(player.getHealth() < health);

        // A turret killed out of its housing wrecks the hatch: it stays open for good.
        hanging.hurt(level.damageSources().playerAttack(player), 1000);
        game.tick(1);
        // One tick later the hatch is BROKEN and still OPEN.
        assertTrue(level.getBlockState(ceiling).getValue(TurretHatchBlock.BROKEN));
        assertTrue(level.getBlockState(ceiling).getValue(TurretHatchBlock.OPEN));
        game.stop();
    }
}
