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
