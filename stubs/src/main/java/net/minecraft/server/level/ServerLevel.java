// Stand-in for Minecraft's ServerLevel: a flat overworld (bedrock, two dirt, grass at y -61) that the server ticks:
// time, scheduled and random block ticks, block-entity tickers and entities, between LevelTickEvent.Pre and .Post.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks within this many chunks of a player are kept loaded. */
    private static final int VIEW_CHUNKS = 4;
    private static final int GROUND_Y = -61;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final GameRules gameRules = new GameRules();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final long seed;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.seed = random.nextLong();
        String folder = dimension == Level.OVERWORLD ? "" : "DIM_" + dimension.location().getPath();
        this.dataStorage = new DimensionDataStorage(
                server.getWorldPath(LevelResource.ROOT).resolve(folder).resolve("data"), server.registryAccess());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, GROUND_Y + 1, 0);
    }

    /** The weather stays as set (the stand-in's weather does not change by itself); thunder comes with rain. */
    public void setWeatherParameters(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = raining && thundering;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    // ---- the flat ground ---------------------------------------------------------------------------

    @Override
    public BlockState generatedState(int x, int y, int z) {
        if (y == getMinBuildHeight()) return Blocks.BEDROCK.defaultBlockState();
        if (y > getMinBuildHeight() && y < GROUND_Y) return Blocks.DIRT.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public int generatedTop() {
        return GROUND_Y;
    }

    // ---- players and entities ----------------------------------------------------------------------

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    /** Glue (PlayerList): a player enters this level. */
    public void addNewPlayer(ServerPlayer player) {
        if (addFreshEntity(player) && !players.contains(player)) players.add(player);
        // As the host does, the chunks around a joining player are loaded before the first tick.
        loadAroundPlayers();
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        removeEntity(player);
    }

    /**
     * Sends the block to the clients: its chunk holder broadcasts it (and its block entity's update packet). Only
     * the integrated client takes them.
     */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (FMLEnvironment.dist.isClient()) chunkSource.blockChanged(pos);
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entityList()) {
            if (e.getUUID().equals(id)) return e;
        }
        return null;
    }

    /** Sent to every player here; returns how many got them. Nothing is drawn in the stand-in. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Counts every player here; Minecraft counts only those within 32 blocks of the point.
        return players.size();
    }

    /** Sent to one player when they are here and near enough (32 blocks, 512 with longDistance). */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist,
                                                             double speed) {
        if (player.level() != this) return false;
        double reach = longDistance ? 512.0 : 32.0;
        return player.distanceToSqr(x, y, z) < reach * reach;
    }

    // ---- the tick ----------------------------------------------------------------------------------

    /** Glue: one tick of this level. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, this));
        gameTime++;
        dayTime++;
        loadAroundPlayers();
        for (ScheduledTick t : takeDueTicks()) {
            if (t.block() == null) continue;
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
        randomTicks();
        tickBlockEntities();
        tickEntities();
        players.removeIf(Entity::isRemoved);
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, this));
    }

    private void loadAroundPlayers() {
        for (ServerPlayer player : players) {
            int px = player.getBlockX() >> 4;
            int pz = player.getBlockZ() >> 4;
            for (int dx = -VIEW_CHUNKS; dx <= VIEW_CHUNKS; dx++) {
                for (int dz = -VIEW_CHUNKS; dz <= VIEW_CHUNKS; dz++) {
                    getChunk(px + dx, pz + dz);
                }
            }
        }
    }

    /** Each placed block that ticks randomly gets a tick with the host's odds: speed in 4096 per tick. */
    private void randomTicks() {
        int speed = gameRules.getInt(GameRules.RULE_RANDOMTICKING);
        if (speed <= 0) return;
        for (LevelChunk chunk : loadedChunks()) {
            for (Map.Entry<BlockPos, BlockState> e : new ArrayList<>(chunk.placedBlocks().entrySet())) {
                BlockState state = e.getValue();
                if (!state.isRandomlyTicking() || random.nextInt(4096) >= speed) continue;
                if (getBlockState(e.getKey()) == state) state.randomTick(this, e.getKey(), random);
            }
        }
    }
}
