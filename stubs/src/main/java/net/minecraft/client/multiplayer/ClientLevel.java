// Stand-in for Minecraft's ClientLevel: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import org.jetbrains.annotations.Nullable;

/** The client's copy of a level: a Level whose isClientSide is true; its particles go to the particle engine. */
public class ClientLevel extends Level {
    private final Map<BlockPos, BlockEntity> copies = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    /**
     * The integrated client sees its server's level of the same dimension: the block states as they are there,
     * and block entities as client copies loaded from the server's update tag when asked (what the host's chunk
     * and block-entity packets carry). Without a server the level is empty.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        Level server = serverLevel();
        return server != null ? server.getBlockState(pos) : super.getBlockState(pos);
    }

    /** Its chunks are the server level's loaded ones (what the host's chunk packets bring). */
    @Override
    public boolean hasChunk(int x, int z) {
        Level server = serverLevel();
        return server != null ? server.hasChunk(x, z) : super.hasChunk(x, z);
    }

    @Override
    public LevelChunk getChunkIfLoaded(int x, int z) {
        Level server = serverLevel();
        return server != null ? server.getChunkIfLoaded(x, z) : super.getChunkIfLoaded(x, z);
    }

    /** A chunk the server has not loaded is an empty one of the client's own, as the host's client shows it. */
    @Override
    public LevelChunk getChunk(int x, int z) {
        LevelChunk loaded = getChunkIfLoaded(x, z);
        return loaded != null ? loaded : super.getChunk(x, z);
    }

    /** The client's own block changes (its guess before the server's update) stay in its own chunks, unseen. */
    @Override
    public LevelChunk getChunkAt(BlockPos pos) {
        return super.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        Level server = serverLevel();
        if (server == null) return super.getBlockEntity(pos);
        BlockEntity source = server.getBlockEntity(pos);
        if (source == null) {
            copies.remove(pos);
            return null;
        }
        BlockEntity copy = copies.get(pos);
        if (copy == null || copy.getType() != source.getType()) {
            copy = source.getType().create(pos.immutable(), source.getBlockState());
            copy.setLevel(this);
            copies.put(pos.immutable(), copy);
        }
        copy.setBlockState(source.getBlockState());
        copy.handleUpdateTag(source.getUpdateTag(registryAccess()), registryAccess());
        return copy;
    }

    @Nullable
    private Level serverLevel() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        return server != null ? server.getLevel(dimension()) : null;
    }

    /** The client's recipes are the ones the integrated server synced: the server's own here. */
    @Override
    public RecipeManager getRecipeManager() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        return server != null ? server.getRecipeManager() : null;
    }
}
