/*
 * Listens to each server player's post-tick event and, every 200 ticks with a 1-in-6 roll, tries
 * to spawn one crust eater on surface crust 12 to 24 blocks away, provided fewer than two already
 * exist nearby. Each attempt samples up to ten random points on that ring and reads the topmost
 * block from the world-surface heightmap. It spawns only where that block is crust and the mob's
 * box fits on top of its collision shape.
 */
package ru.zaldeto.azeotrope.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEntities;

/**
 * Now and then spawns a crust eater on top of manganese crust somewhere around
 * a player.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class CrustEaterSpawner {
    /** How often to check a player, in game ticks. */
    private static final int INTERVAL = 200;

    /** Most crust eaters allowed within 32 blocks of the player. */
    private static final int LIMIT = 2;

    /** Spawn positions tried per attempt. */
    private static final int TRIES = 10;

    private CrustEaterSpawner() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The check keys off each player's own tickCount, so different players are checked on
        // different ticks, and spectators never cause spawns.
        if (player.tickCount % INTERVAL != 0 || player.isSpectator()) {
            return;
        }

        ServerLevel level = player.serverLevel();
        // On average this lets one spawn attempt through per 1200 ticks per player.
        if (level.random.nextInt(6) != 0) {
            return;
        }

        BlockPos at = player.blockPosition();
        // Counts eaters whose boxes meet a cube reaching 32 blocks from the player's block in
        // every direction.
        if (level.getEntitiesOfClass(CrustEaterEntity.class,
                new AABB(at).inflate(32)).size() >= LIMIT) {
            return;
        }

        for (int i = 0; i < TRIES; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            // The distance is 12 to 24 blocks inclusive, and the offsets are rounded to whole
            // blocks.
            int dist = 12 + level.random.nextInt(13);
            int x = at.getX() + (int) Math.round(Math.cos(angle) * dist);
            int z = at.getZ() + (int) Math.round(Math.sin(angle) * dist);
            if (!level.hasChunkAt(new BlockPos(x, at.getY(), z))) {
                continue;
            }

            // The WORLD_SURFACE height is the first free y above the column, so subtracting 1
            // gives the topmost non-air block. For example, a height of 70 checks y=69.
            BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
            BlockState state = level.getBlockState(top);
            if (!state.is(AzBlocks.MANGANESE_CRUST.get())) {
                continue;
            }

            VoxelShape shape = state.getCollisionShape(level, top);
            // Places the feet on the top of the crust's collision shape, so the mob stands on the
            // layers themselves. An empty shape puts it at the block's bottom.
            double y = top.getY() + (shape.isEmpty() ? 0 : shape.max(Direction.Axis.Y));
            if (!level.noCollision(AzEntities.CRUST_EATER.get().getDimensions()
                    .makeBoundingBox(x + 0.5, y, z + 0.5))) {
                continue;
            }

            CrustEaterEntity eater = AzEntities.CRUST_EATER.get().create(level);
            // If the entity cannot be created, the whole attempt ends instead of trying further
            // positions.
            if (eater == null) {
                return;
            }
            eater.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360, 0);
            level.addFreshEntity(eater);
            return;
        }
    }
}
