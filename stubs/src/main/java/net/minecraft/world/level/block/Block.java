// Stand-in for Minecraft's Block: only the members that azeotrope calls, plus the glue the level needs.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Gives every block its states, numbered in the order the blocks are constructed, and an in-memory
 * loot table that holds the block's own item. Minecraft instead reads block loot tables from data
 * packs.
 */
public class Block extends BlockBehaviour implements ItemLike {
    /** Properties carry no data of their own here, so a codec of a block rebuilds fresh ones. */
    private static final MapCodec<Properties> PROPERTIES_CODEC =
            MapCodec.unit("properties").xmap(unit -> Properties.of(), props -> "properties");
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    /** Every block state gets a number, in the order the blocks are made (Block.getId / stateById). */
    private static final List<BlockState> STATES_BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();
    private static final Map<Block, LootTable> LOOT = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
        synchronized (STATES_BY_ID) {
            for (BlockState state : stateDefinition.getPossibleStates()) {
                IDS.put(state, STATES_BY_ID.size());
                STATES_BY_ID.add(state);
            }
        }
    }

    public static <B extends Block> MapCodec<B> simpleCodec(java.util.function.Function<Properties, B> factory) {
        return PROPERTIES_CODEC.xmap(factory, block -> block.properties);
    }

    protected static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
        return PROPERTIES_CODEC.forGetter(block -> block.properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected final Block asBlock() {
        return this;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** This block's default state with every property that the given state shares copied over. */
    public final BlockState withPropertiesOf(BlockState from) {
        BlockState out = defaultBlockState();
        for (Property<?> p : from.getBlock().getStateDefinition().getProperties()) {
            if (out.hasProperty(p)) out = copy(from, out, p);
        }
        return out;
    }

    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> p) {
        return to.setValue(p, from.getValue(p));
    }

    public static int getId(BlockState state) {
        // A state that was never numbered gives -1 here, whereas Minecraft gives 0 for it, the
        // same as for null.
        if (state == null) return 0;
        synchronized (STATES_BY_ID) {
            Integer id = IDS.get(state);
            return id == null ? -1 : id;
        }
    }

    /** A shape in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        // Only the bounds are checked, so a shape with gaps that still spans 0 to 1 on each axis
        // counts as full here. Minecraft requires the shape to fill the whole cube.
        return !shape.isEmpty() && shape.min(net.minecraft.core.Direction.Axis.X) <= 0
                && shape.min(net.minecraft.core.Direction.Axis.Y) <= 0
                && shape.min(net.minecraft.core.Direction.Axis.Z) <= 0
                && shape.max(net.minecraft.core.Direction.Axis.X) >= 1
                && shape.max(net.minecraft.core.Direction.Axis.Y) >= 1
                && shape.max(net.minecraft.core.Direction.Axis.Z) >= 1;
    }

    /** Puts the re-shaped state; an air result breaks the block (dropping unless UPDATE_SUPPRESS_DROPS). */
    public static void updateOrDestroy(BlockState oldState, BlockState newState,
                                       net.minecraft.world.level.LevelAccessor level, BlockPos pos, int flags,
                                       int recursionLeft) {
        if (newState == oldState) return;
        if (newState.isAir()) {
            if (!level.isClientSide()) {
                level.destroyBlock(pos, (flags & UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
            }
        } else {
            level.setBlock(pos, newState, flags & ~UPDATE_SUPPRESS_DROPS, recursionLeft);
        }
    }

    // ---- placing and breaking ---------------------------------------------------------------------

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** Called before a player breaks the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Minecraft's version also spawns break particles and sends a block-destroy game event;
        // this stub only hands the state back.
        return state;
    }

    /** After a player broke the block (not in creative): drops what the block yields. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity,
                              ItemStack tool) {
        // Minecraft also awards the mined-block stat and adds food exhaustion before dropping;
        // here the drop is all that happens.
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    public void destroy(net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockState state) {
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    /** What the block yields when broken: the block's drops for a roll with its block entity. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos,
                                           BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        // Only the block entity goes into the loot parameters; pos, breaker and tool are ignored.
        // Minecraft also passes origin, tool and breaking entity so loot conditions can test them.
        return state.getBlock().getDrops(state, new LootParams.Builder(level)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity));
    }

    /** One roll of the block's loot table; a block may add to what it yields. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return lootTable().getRandomItems(params.getLevel().random);
    }

    /**
     * The block's loot table, made on first use: its own item (unless made with noLootTable or without an
     * item), then handed to LootTableLoadEvent listeners under the id blocks/&lt;block path&gt;.
     */
    protected LootTable lootTable() {
        synchronized (LOOT) {
            LootTable table = LOOT.get(this);
            if (table != null) return table;
            table = new LootTable();
            LOOT.put(this, table);
            if (!hasLoot()) return table;
            Item item = asItem();
            if (!new ItemStack(item).isEmpty()) {
                table.addPool(LootPool.lootPool().add(LootItem.lootTableItem(item)).build());
            }
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
            if (id != null) {
                NeoForge.EVENT_BUS.post(new LootTableLoadEvent(
                        ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()), table));
            }
            return table;
        }
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        dropResources(state, level, pos, blockEntity, null, ItemStack.EMPTY);
    }

    /** Drops the block's loot as item entities, after BlockDropsEvent listeners saw (and may change) them. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
                                     Entity breaker, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) return;
        List<ItemEntity> items = new ArrayList<>();
        for (ItemStack drop : getDrops(state, server, pos, blockEntity, breaker, tool)) {
            if (!drop.isEmpty()) items.add(itemAt(level, pos, drop));
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(server, pos, state, items));
        if (event.isCanceled()) return;
        for (ItemEntity item : event.getDrops()) level.addFreshEntity(item);
    }

    private static ItemEntity itemAt(Level level, BlockPos pos, ItemStack stack) {
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        return new ItemEntity(level, x, y, z, stack);
    }

    /** Spawns the stack as an item entity at the middle of the block, jittered a little. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, there is no check of the block-drops game rule and no default pickup
        // delay on the spawned item.
        if (level.isClientSide || stack.isEmpty()) return;
        level.addFreshEntity(itemAt(level, pos, stack));
    }

    // ---- identity ---------------------------------------------------------------------------------

    @Override
    public Item asItem() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        // Finds only an item registered under the block's own id, rather than going through the
        // block-to-item map that Minecraft fills from block items.
        return BuiltInRegistries.ITEM.get(id);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
