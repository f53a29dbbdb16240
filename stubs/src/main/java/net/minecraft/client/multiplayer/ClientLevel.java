// Stand-in for Minecraft's ClientLevel: only the members that azeotrope calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import org.jetbrains.annotations.Nullable;

/**
 * The client's copy of a level: a Level whose isClientSide is true; its particles go to the particle engine. Its
 * time, entities and block entities follow the server level's on each client tick (see tick), and blocks around
 * the player get their display ticks (see animateTick).
 */
public class ClientLevel extends Level {
    private final Map<BlockPos, BlockEntity> copies = new HashMap<>();
    private final Connection connection = new Connection();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Every particle is made here; Minecraft's goes through the level renderer, which drops
        // those over 32 blocks from the camera or cut by the particle setting.
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    /**
     * The integrated client sees its server's level of the same dimension: the block states as they are there,
     * and block entities as client copies (see getBlockEntity). Without a server the level is empty.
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

    /**
     * The client copy of the server's block entity: made from its type with the server's update tag when first
     * asked for (what the host's chunk packet carries), then kept, and its ticker from the block for this level.
     */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        Level server = serverLevel();
        if (server == null) return super.getBlockEntity(pos);
        BlockEntity source = server.getBlockEntity(pos);
        BlockEntity copy = copies.get(pos);
        if (copy != null && (source == null || copy.getType() != source.getType())) {
            copies.remove(pos);
            copy.setRemoved();
            updateBlockEntityTicker(copy);
            copy = null;
        }
        if (source == null) return null;
        if (copy == null) {
            // A new copy takes the data its chunk would carry, once; later data comes with block updates.
            copy = source.getType().create(pos.immutable(), source.getBlockState());
            copy.setLevel(this);
            copies.put(pos.immutable(), copy);
            copy.handleUpdateTag(source.getUpdateTag(registryAccess()), registryAccess());
            updateBlockEntityTicker(copy);
        }
        copy.setBlockState(source.getBlockState());
        return copy;
    }

    /**
     * Glue: one client tick of the level, as Minecraft.tick runs it. First what the host's packets would bring:
     * the server level's time, its block updates (each block entity's update packet to its copy), the copies of
     * its entities within the render distance (the local player stands for its own server player). Then
     * LevelTickEvent.Pre, the client half of each entity's tick (positions then follow the server's),
     * the tickers of the block-entity copies near the player, and LevelTickEvent.Post.
     */
    public void tick() {
        ServerLevel server = serverLevel();
        Minecraft mc = Minecraft.getInstance();
        if (server != null) {
            gameTime = server.getGameTime();
            dayTime = server.getDayTime();
            for (BlockPos pos : server.getChunkSource().takeChangedBlocks()) {
                BlockEntity copy = copies.get(pos);
                BlockEntity source = server.getBlockEntity(pos);
                if (copy != null && source != null && copy.getType() == source.getType()
                        && source.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                    copy.onDataPacket(connection, packet, registryAccess());
                }
            }
            receiveEntities(server, mc);
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, this));
        tickEntities();
        if (server != null) {
            followServer(server);
            int radius = mc.options.getEffectiveRenderDistance();
            Set<BlockPos> near = new HashSet<>(copies.keySet());
            int cx = mc.player.getBlockX() >> 4;
            int cz = mc.player.getBlockZ() >> 4;
            for (int x = cx - radius; x <= cx + radius; x++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    LevelChunk chunk = server.getChunkIfLoaded(x, z);
                    if (chunk != null) near.addAll(chunk.getBlockEntities().keySet());
                }
            }
            near.forEach(this::getBlockEntity);
        }
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, this));
    }

    /**
     * Glue: the display ticks of one client tick, as the host gives them: 667 times a block at a random place
     * within 16 of (x, y, z) and one within 32 get their animateTick.
     */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            doAnimateTick(x, y, z, 16);
            doAnimateTick(x, y, z, 32);
        }
    }

    private void doAnimateTick(int x, int y, int z, int range) {
        BlockPos pos = new BlockPos(x + random.nextInt(range) - random.nextInt(range),
                y + random.nextInt(range) - random.nextInt(range), z + random.nextInt(range) - random.nextInt(range));
        BlockState state = getBlockState(pos);
        state.getBlock().animateTick(state, this, pos, random);
    }

    // The entities of the server level near the player get a copy here (made from its type, with the same id and
    // UUID) and lose it when they are gone; each copy takes the server's synced data.
    private void receiveEntities(Level server, Minecraft mc) {
        double reach = mc.options.getEffectiveRenderDistance() * 16.0;
        Set<Integer> seen = new HashSet<>();
        for (Entity source : server.entityList()) {
            if (source.isRemoved() || source.distanceToSqr(mc.player) > reach * reach) continue;
            Entity copy = getEntity(source.getId());
            if (source.getUUID().equals(mc.player.getUUID())) {
                if (copy != mc.player) {
                    removeEntity(mc.player);
                    mc.player.setId(source.getId());
                    addFreshEntity(mc.player);
                }
            } else if (copy == null) {
                copy = source.getType().create(this);
                if (copy == null) continue;
                copy.setId(source.getId());
                copy.setUUID(source.getUUID());
                copy.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
                copy.getEntityData().assignValues(source.getEntityData());
                if (!addFreshEntity(copy)) continue;
            } else {
                copy.getEntityData().assignValues(source.getEntityData());
            }
            seen.add(source.getId());
        }
        for (Entity copy : entityList()) {
            if (copy != mc.player && !seen.contains(copy.getId())) {
                copy.remove(Entity.RemovalReason.DISCARDED);
                removeEntity(copy);
            }
        }
    }

    // After their tick, the copies stand where the server's entities stand (the host's move packets).
    private void followServer(Level server) {
        for (Entity copy : entityList()) {
            Entity source = server.getEntity(copy.getId());
            if (copy == Minecraft.getInstance().player || source == null) continue;
            copy.setPos(source.getX(), source.getY(), source.getZ());
            copy.setYRot(source.getYRot());
            copy.setXRot(source.getXRot());
            copy.setDeltaMovement(source.getDeltaMovement());
        }
    }

    @Nullable
    private ServerLevel serverLevel() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        return server != null ? server.getLevel(dimension()) : null;
    }

    /** The client's recipes are the ones the integrated server synced: the server's own here. */
    @Override
    public RecipeManager getRecipeManager() {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        // Without an integrated server this gives null; Minecraft's returns the recipes the
        // connection received.
        return server != null ? server.getRecipeManager() : null;
    }
}
