/*
 * Carries a requested map X/Z; handle moves a creative-mode player there and chooses the height
 * itself: the highest standable floor below a ceiling, or else the heightmap top.
 * floorUnderCeiling scans downward and uses free to test the feet and head blocks.
 */
package ru.zaldeto.azeotrope.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import ru.zaldeto.azeotrope.Azeotrope;

/** Map: jump to coordinate X/Z. The server places you on the ground itself (no ground below — current height). Creative only. */
public record MapTeleportPayload(int x, int z) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MapTeleportPayload> TYPE =
            new CustomPacketPayload.Type<>(Azeotrope.id("map_teleport"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MapTeleportPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MapTeleportPayload::x,
            ByteBufCodecs.VAR_INT, MapTeleportPayload::z,
            MapTeleportPayload::new
    );

    /** Clamp for the target coordinates. */
    private static final int LIMIT = 29_999_000;

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ServerPlayer player, MapTeleportPayload payload) {
        // Other game modes are ignored silently.
        if (!player.isCreative()) {
            return;
        }
        // Clamps each axis, e.g. 40,000,000 becomes 29,999,000.
        int x = Math.max(-LIMIT, Math.min(LIMIT, payload.x()));
        int z = Math.max(-LIMIT, Math.min(LIMIT, payload.z()));
        ServerLevel level = player.serverLevel();
        // Loads the target chunk first so the height and block reads see its terrain; x >> 4
        // floors, so -1 maps to chunk -1.
        level.getChunk(x >> 4, z >> 4);
        int y;
        if (level.dimensionType().hasCeiling()) { // a ceiling instead of a sky — stand under it
            y = floorUnderCeiling(level, x, z);
        } else {
            y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // An empty column reports the minimum build height; in that case the player's current
            // Y is kept.
            if (y <= level.getMinBuildHeight()) {
                y = player.getBlockY();
            }
        }
        // Dismount first so the player moves alone.
        player.stopRiding();
        // The 0.5 offsets centre the player on the block.
        player.teleportTo(level, x + 0.5D, y, z + 0.5D, player.getYRot(), player.getXRot());
    }

    /** Highest floor under the ceiling: feet on a solid floor, two free blocks without fluid above. */
    private static int floorUnderCeiling(ServerLevel level, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Starts two below the logical top so the head block stays inside it; min 0 and logical
        // height 128 give top 126, checking floor 125, feet 126 and head 127.
        int top = level.getMinBuildHeight() + level.dimensionType().logicalHeight() - 2;
        for (int y = top; y > level.getMinBuildHeight(); y--) {
            BlockState floor = level.getBlockState(pos.set(x, y - 1, z));
            if (floor.blocksMotion() && free(level, pos.set(x, y, z)) && free(level, pos.set(x, y + 1, z))) {
                return y;
            }
        }
        return top; // no floor found
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        // Passable blocks count as free only when they hold no fluid.
        return !s.blocksMotion() && s.getFluidState().isEmpty();
    }
}
