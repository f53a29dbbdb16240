// Stand-in for Minecraft's Level: block states, block entities and entities kept in maps, with game time, weather
// and a random. The glue (generatedState, tickers, scheduled ticks) is what ServerLevel.tick() runs on.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    /**
     * Every level gets one fixed dimension type, whatever its key; in Minecraft the Nether and End
     * have their own build ranges.
     */
    private final DimensionType dimensionType = new DimensionType(true, false, -64, 384, 384);
    private final WorldBorder worldBorder = new WorldBorder();
    private final LevelLightEngine lightEngine = new LevelLightEngine(this);
    private DamageSources damageSources;

    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected boolean thundering;

    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, TickingBlockEntity> tickers = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private int nextEntityId = 1;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    // ---- identity, time, weather --------------------------------------------------------------------

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    /** The server's recipes (the stand-in's client shares the server's). */
    public RecipeManager getRecipeManager() {
        MinecraftServer server = getServer();
        return server != null ? server.getRecipeManager() : null;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /** Fraction of the day from noon: 0 at noon, 0.5 at midnight. */
    public float getTimeOfDay(float partialTick) {
        // This is linear: dayTime 0 gives -0.25, which wraps to 0.75. Minecraft adds a cosine
        // term, so its value moves unevenly through the day.
        double t = (dayTime % 24000L + partialTick) / 24000.0 - 0.25;
        return (float) (t - Math.floor(t));
    }

    /** How much darker the sky is than at noon: 0 by day, 11 at night, more in rain and thunder. */
    @Override
    public int getSkyDarken() {
        double sun = Math.cos(getTimeOfDay(0) * 2.0 * Math.PI);
        double light = Math.clamp(sun * 2.0 + 0.5, 0.0, 1.0);
        if (raining) light *= 0.7;
        if (thundering) light *= 0.7;
        // At noon in rain the light is 0.7, so round(3.3) gives 3. Minecraft scales by 1 minus
        // 5/16 of the rain or thunder level and truncates instead of rounding.
        return (int) Math.round((1.0 - light) * 11.0);
    }

    public int getSeaLevel() {
        // Sea level follows generated ground, so with none it is one below the minimum build
        // height; Minecraft takes sea level from the chunk generator.
        return generatedTop();
    }

    // ---- heights and light ----------------------------------------------------------------------

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    public boolean isInWorldBounds(BlockPos pos) {
        // Here +30,000,000 counts as inside; Minecraft allows x and z from -30,000,000 up to but
        // not including 30,000,000.
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) <= 30000000 && Math.abs(pos.getZ()) <= 30000000;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    @Override
    public float getShade(Direction direction, boolean shade) {
        // No face is shaded here; Minecraft's client darkens sides and bottoms when shade is true.
        return 1.0f;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        // The resolver gets a null biome; Minecraft's client passes each spot's biome and blends
        // nearby colours.
        return resolver.getColor(null, pos.getX(), pos.getZ());
    }

    // ---- ground ------------------------------------------------------------------------------------

    /** The block that stands where nothing was placed. Air unless a subclass generates ground. */
    public BlockState generatedState(int x, int y, int z) {
        return Blocks.AIR.defaultBlockState();
    }

    /** The highest y of generated ground, or below the world when there is none. */
    public int generatedTop() {
        return getMinBuildHeight() - 1;
    }

    // ---- chunks ------------------------------------------------------------------------------------

    /** The chunk, made (and announced with ChunkEvent.Load) on first use. */
    public LevelChunk getChunk(int x, int z) {
        // Chunks live only in memory. Each is made on first use, the Load event always marks it as
        // new, and none is ever unloaded or sent ChunkEvent.Unload.
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(key, chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, true));
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Glue: the chunk when it is loaded, else null. */
    public LevelChunk getChunkIfLoaded(int x, int z) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    /** Glue: every loaded chunk. */
    public List<LevelChunk> loadedChunks() {
        return new ArrayList<>(chunks.values());
    }

    @Override
    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.asLong(x, z));
    }

    public boolean isLoaded(BlockPos pos) {
        return isInWorldBounds(pos) && hasChunkAt(pos);
    }

    public ChunkSource getChunkSource() {
        return new ChunkSource() {
            @Override
            public LevelChunk getChunkNow(int x, int z) {
                return getChunkIfLoaded(x, z);
            }
        };
    }

    /** Glue: each placed block within the (cube) radius of the centre, for light and scans. */
    public void forEachPlacedBlock(BlockPos centre, int radius, BiConsumer<BlockPos, BlockState> action) {
        int cx0 = (centre.getX() - radius) >> 4;
        int cx1 = (centre.getX() + radius) >> 4;
        int cz0 = (centre.getZ() - radius) >> 4;
        int cz1 = (centre.getZ() + radius) >> 4;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                LevelChunk chunk = getChunkIfLoaded(cx, cz);
                if (chunk == null) continue;
                for (Map.Entry<BlockPos, BlockState> e : chunk.placedBlocks().entrySet()) {
                    BlockPos p = e.getKey();
                    if (Math.abs(p.getX() - centre.getX()) <= radius && Math.abs(p.getY() - centre.getY()) <= radius
                            && Math.abs(p.getZ() - centre.getZ()) <= radius) {
                        action.accept(p, e.getValue());
                    }
                }
            }
        }
    }

    // ---- blocks ------------------------------------------------------------------------------------

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air, where Minecraft gives void air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (!isOutsideBuildHeight(pos)) getChunkAt(pos).removeBlockEntity(pos);
    }

    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = getChunkIfLoaded(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk != null) chunk.setUnsaved(true);
    }

    /**
     * Puts a state and runs what the host runs: onRemove/onPlace and the block entity (in the chunk), then with
     * UPDATE_NEIGHBORS the neighbours' neighborChanged, and unless UPDATE_KNOWN_SHAPE their updateShape.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        BlockPos at = pos.immutable();
        LevelChunk chunk = getChunkAt(at);
        BlockState old = chunk.setBlockState(at, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        BlockState now = getBlockState(at);
        if (now != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(at, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) blockUpdated(at, old.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int next = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            old.updateIndirectNeighbourShapes(this, at, next, recursionLeft - 1);
            state.updateNeighbourShapes(this, at, next, recursionLeft - 1);
            state.updateIndirectNeighbourShapes(this, at, next, recursionLeft - 1);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        BlockState air = getFluidState(pos).createLegacyBlock();
        return setBlock(pos, air, Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Breaks the block (dropping what it yields when asked) and leaves its fluid or air. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // No break particles or sound are sent; Minecraft sends a level event for them unless the
        // block is fire.
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        boolean done = setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
        if (done) gameEvent(breaker, GameEvent.BLOCK_DESTROY, pos);
        return done;
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        // Neighbours are told in Direction's declared order. Minecraft goes west, east, down, up,
        // north, south, after posting a NeoForge NeighborNotifyEvent that can cancel the updates.
        for (Direction dir : Direction.values()) {
            neighborChanged(pos.relative(dir), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (isClientSide || !isLoaded(pos)) return;
        // The update runs at once, so chained updates nest on the stack; Minecraft's server queues
        // them and caps how many run.
        getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
    }

    /** Clients would redraw; the stand-in has nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Empty here; NeoForge clears the cached block capabilities at the position.
     */
    public void invalidateCapabilities(BlockPos pos) {
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    /** Nothing that collides stands in the box (blocks only). */
    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    public boolean noCollision(Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - 1.0E-7);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - 1.0E-7);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - 1.0E-7);
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    at.set(x, y, z);
                    VoxelShape shape = getBlockState(at).getCollisionShape(this, at, ctx);
                    for (AABB part : shape.toAabbs()) {
                        if (part.move(at).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** No entity that blocks building stands where the state's collision box would be. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        for (AABB part : shape.toAabbs()) {
            AABB box = part.move(pos);
            for (Entity e : entityList()) {
                // Only item entities are passed over; Minecraft passes over every entity that does
                // not block building, such as experience orbs.
                if (!e.isRemoved() && !(e instanceof ItemEntity) && e.getBoundingBox().intersects(box)) return false;
            }
        }
        return true;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        return worldBorder.isWithinBounds(pos);
    }

    // ---- ticks -------------------------------------------------------------------------------------

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Each call adds a tick, so one block scheduled twice at a spot ticks twice; Minecraft
        // keeps one pending tick per spot and block. A delay below 1 becomes 1.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, null, gameTime + Math.max(1, delay)));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), null, fluid, gameTime + Math.max(1, delay)));
    }

    /** Glue: takes out the scheduled block ticks that are due (in the order they were scheduled). */
    protected List<ScheduledTick> takeDueTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        Iterator<ScheduledTick> it = scheduledTicks.iterator();
        while (it.hasNext()) {
            ScheduledTick t = it.next();
            // Due ticks come out in scheduling order, not by due time; Minecraft runs them sorted
            // by due time, then by priority.
            if (t.dueTime() <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        return due;
    }

    protected record ScheduledTick(BlockPos pos, Block block, Fluid fluid, long dueTime) {
    }

    /** Glue: (re)reads the ticker of a block entity from its block's getTicker. */
    public void updateBlockEntityTicker(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        // The stored ticker is dropped only if it belongs to this entity or to a removed one, so
        // removing an old entity leaves its replacement's ticker in place.
        if (be.isRemoved() || !(be.getBlockState().getBlock() instanceof EntityBlock entityBlock)) {
            TickingBlockEntity had = tickers.get(pos);
            if (had != null && (had.blockEntity == be || had.blockEntity.isRemoved())) tickers.remove(pos);
            return;
        }
        BlockEntityTicker<BlockEntity> ticker = tickerOf(entityBlock, be);
        if (ticker == null) {
            tickers.remove(pos);
        } else {
            tickers.put(pos, new TickingBlockEntity(be, ticker));
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> BlockEntityTicker<BlockEntity> tickerOf(EntityBlock block, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, be.getBlockState(), (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        return (BlockEntityTicker<BlockEntity>) ticker;
    }

    public void addFreshBlockEntity(BlockEntity be) {
        freshBlockEntities.add(be);
    }

    /** Glue: runs onLoad of the block entities added since the last call, then every ticker. */
    protected void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity be : fresh) {
            if (!be.isRemoved()) be.onLoad();
        }
        for (TickingBlockEntity t : new ArrayList<>(tickers.values())) {
            BlockEntity be = t.blockEntity;
            if (be.isRemoved() || be.getLevel() != this) continue;
            if (getBlockEntity(be.getBlockPos()) != be) continue;
            t.ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }

    private record TickingBlockEntity(BlockEntity blockEntity, BlockEntityTicker<BlockEntity> ticker) {
    }

    // ---- entities ----------------------------------------------------------------------------------

    /** Adds an entity unless a EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // An id of 0, or one already in use, gets the next counter value: with ids 1 and 2 taken,
        // a second id 2 becomes 3. Minecraft numbers entities when they are constructed.
        if (entity.getId() == 0 || entities.containsKey(entity.getId())) entity.setId(nextEntityId++);
        else nextEntityId = Math.max(nextEntityId, entity.getId() + 1);
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        getChunkAt(entity.blockPosition());
        return true;
    }

    /** Glue: takes an entity out of this level at once. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    /** Glue: every entity in the level, in the order they were added. */
    public List<Entity> entityList() {
        return new ArrayList<>(entities.values());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e instanceof Player p && !p.isRemoved()) out.add(p);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** Glue: ticks every entity that is not removed, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : entityList()) {
            if (!e.isRemoved()) e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    // ---- effects: the stand-in shows and plays nothing ------------------------------------------------

    /**
     * Sounds are not played in the stand-in, but on the server a PlayLevelSoundEvent.AtPosition is posted as the
     * host does (listeners may swap or drop the sound).
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        playSound(player, x, y, z, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source, volume, pitch);
    }

    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound,
                          SoundSource source, float volume, float pitch) {
        if (isClientSide || sound == null) return;
        NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), sound));
    }

    // A sound that follows an entity: the host posts PlayLevelSoundEvent.AtEntity for it, which nothing in the
    // mod listens to; the stand-in plays nothing.
    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
                            double dz) {
    }

    @Override
    public void levelEvent(Player player, int type, BlockPos pos, int data) {
    }

    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {
    }

    // ---- explosions and rays -----------------------------------------------------------------------

    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                             double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire,
                interaction.blockInteraction);
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }

    public Explosion explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
                             double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction, ParticleOptions small, ParticleOptions large,
                             Holder<SoundEvent> sound) {
        // The particle and sound arguments are ignored; Minecraft shows and plays them.
        return explode(source, damageSource, calculator, x, y, z, radius, fire, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius,
                             ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, false, interaction);
    }

    /** Walks the ray block by block and returns the first block (or fluid) shape it enters. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 d = to.subtract(from);
        double length = d.length();
        // The ray is sampled eight times per block of length (length 2 gives 17 steps), so a block
        // it only grazes at an edge can be missed; Minecraft visits every block the ray crosses.
        int steps = (int) Math.ceil(length * 8.0) + 1;
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(d.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = getBlockState(pos);
            BlockHitResult hit = clipShape(from, to, pos, context.getBlockShape(state, this, pos));
            BlockHitResult fluidHit = clipShape(from, to, pos, context.getFluidShape(getFluidState(pos), this, pos));
            if (hit == null || (fluidHit != null
                    && fluidHit.getLocation().distanceToSqr(from) < hit.getLocation().distanceToSqr(from))) {
                hit = fluidHit;
            }
            if (hit != null) return hit;
        }
        Vec3 back = d.lengthSqr() == 0 ? new Vec3(0, 1, 0) : d;
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z).getOpposite(),
                BlockPos.containing(to.x, to.y, to.z));
    }

    private static BlockHitResult clipShape(Vec3 from, Vec3 to, BlockPos pos, VoxelShape shape) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB part : shape.toAabbs()) {
            AABB box = part.move(pos);
            if (box.contains(from)) {
                return new BlockHitResult(from, Direction.getNearest(from.x - to.x, from.y - to.y, from.z - to.z),
                        pos, true);
            }
            var at = box.clip(from, to);
            if (at.isPresent() && at.get().distanceToSqr(from) < bestDist) {
                Vec3 hit = at.get();
                bestDist = hit.distanceToSqr(from);
                best = new BlockHitResult(hit, faceOf(box, hit), pos, false);
            }
        }
        return best;
    }

    /** The face of the box the point lies on. */
    private static Direction faceOf(AABB box, Vec3 p) {
        double eps = 1.0E-6;
        if (Math.abs(p.x - box.minX) < eps) return Direction.WEST;
        if (Math.abs(p.x - box.maxX) < eps) return Direction.EAST;
        if (Math.abs(p.y - box.minY) < eps) return Direction.DOWN;
        if (Math.abs(p.y - box.maxY) < eps) return Direction.UP;
        if (Math.abs(p.z - box.minZ) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    @Override
    public void close() {
        chunks.clear();
        entities.clear();
        tickers.clear();
    }

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        NONE(Explosion.BlockInteraction.KEEP),
        BLOCK(Explosion.BlockInteraction.DESTROY),
        MOB(Explosion.BlockInteraction.DESTROY),
        TNT(Explosion.BlockInteraction.DESTROY_WITH_DECAY),
        TRIGGER(Explosion.BlockInteraction.TRIGGER_BLOCK);

        final Explosion.BlockInteraction blockInteraction;

        ExplosionInteraction(Explosion.BlockInteraction blockInteraction) {
            this.blockInteraction = blockInteraction;
        }
    }
}
