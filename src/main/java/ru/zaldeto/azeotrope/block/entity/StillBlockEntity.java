/*
 * Each server tick first empties the head and tail tanks into the blocks above and below, then
 * run() reads the heat below, matches the feed against distill recipes, and either advances a
 * batch or records a halt key and resets progress. A finished batch drains the recipe input, fills
 * its products and vents an emission. The menu reads progress, total, temperature and the halt
 * index through dataAccess, and every 20 game ticks a block update resends tanks and progress to
 * clients.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.StillBlock;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.HeatSources;
import ru.zaldeto.azeotrope.menu.StillMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.world.Emissions;

/**
 * The Still distills fluid from its FEED tank using heat from the block
 * below. The recipe resolves the batch, temperature decides its quality and
 * speed, and finished fractions are pushed out the HEAD (top) and TAIL
 * (bottom) ports.
 */
public class StillBlockEntity extends BlockEntity implements MenuProvider {
    /** Fluids the still refuses: an azeotrope has no clean fraction. */
    public static final TagKey<Fluid> AZEOTROPIC =
            TagKey.create(Registries.FLUID, Azeotrope.id("azeotropic"));

    private static final int TANK = 5_000;

    // Container data slots for GUI sync.
    public static final int DATA_PROGRESS = 0;
    public static final int DATA_TOTAL = 1;
    public static final int DATA_TEMPERATURE = 2;
    public static final int DATA_HALT = 3;
    public static final int DATA_COUNT = 4;

    /** Halt translation keys, ordered for indexing through ContainerData. */
    public static final String[] HALTS = {
            "",
            "azeotrope.still.idle",
            "azeotrope.still.unknown",
            "azeotrope.still.too_cold",
            "azeotrope.still.wrong_heat",
            "azeotrope.still.receivers_full",
            "azeotrope.still.azeotrope"
    };

    /**
     * Each tank marks the block entity dirty on any content change, so fills and drains in run()
     * and pushSide() are persisted.
     */
    private final FluidTank feed = tank();
    private final FluidTank head = tank();
    private final FluidTank tail = tank();

    private int progress = 0;
    /**
     * Ticks the current batch needs; it is not saved and is rebuilt on the next running tick.
     */
    private int total = 0;
    /**
     * Shown until the first tick; run() replaces it every tick with the heat of the block below,
     * and it is not saved.
     */
    private int temperature = 300;
    /** Translation key of the current halt reason; empty while running. */
    private String halt = "azeotrope.still.idle";

    public StillBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.STILL.get(), pos, state);
    }

    private FluidTank tank() {
        return new FluidTank(TANK) {
            @Override
            protected void onContentsChanged() {
                setChanged();
            }
        };
    }

    public FluidTank feed() { return feed; }
    public FluidTank head() { return head; }
    public FluidTank tail() { return tail; }

    /**
     * Turns the halt key into its position in HALTS so it can travel as an int; a key missing from
     * HALTS yields 0, the same index as running.
     */
    private int haltIndex() {
        for (int i = 0; i < HALTS.length; i++) {
            if (HALTS[i].equals(halt)) {
                return i;
            }
        }
        return 0;
    }

    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case DATA_PROGRESS -> progress;
                case DATA_TOTAL -> total;
                case DATA_TEMPERATURE -> temperature;
                case DATA_HALT -> haltIndex();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case DATA_PROGRESS -> progress = value;
                case DATA_TOTAL -> total = value;
                case DATA_TEMPERATURE -> temperature = value;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.azeotrope.still");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new StillMenu(id, inv, this, dataAccess);
    }

    /** The handler exposed to the world: only the FEED tank. */
    public IFluidHandler fluidHandler() {
        // Through this handler the head and tail tanks are unreachable; they empty through
        // pushSide().
        return feed;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, StillBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Pushing before run() frees space in head and tail, so a batch blocked only by full
        // receivers can resume in the same tick.
        be.push(serverLevel, pos);
        be.run(serverLevel, pos, state);
        // The resent data comes from getUpdatePacket() and getUpdateTag(), which carry the tanks
        // and progress.
        if (level.getGameTime() % 20L == 0L) {
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    private void run(ServerLevel level, BlockPos pos, BlockState state) {
        this.temperature = HeatSources.temperatureAt(level, pos.below());
        FluidStack have = feed.getFluid();
        // Checks run in a fixed order and the first failure sets the halt: empty feed, azeotropic
        // fluid, no recipe, zero quality, then full outputs.
        if (have.isEmpty()) {
            stop(level, pos, state, "azeotrope.still.idle");
            return;
        }
        // Azeotropic fluids can't be separated by boiling, so the still
        // refuses them outright.
        if (have.getFluid().defaultFluidState().is(AZEOTROPIC)) {
            stop(level, pos, state, "azeotrope.still.azeotrope");
            return;
        }
        // find() also demands enough feed for one batch, so 800 mB against a 1,000 mB input halts
        // as unknown rather than waiting.
        RecipeHolder<DistillRecipe> holder = find(level, have);
        if (holder == null) {
            stop(level, pos, state, "azeotrope.still.unknown");
            return;
        }
        DistillRecipe recipe = holder.value();
        double q = recipe.window().quality(temperature, 101.0, 7.0);
        if (q <= 0.0) {
            // The message depends on heat alone: below 320 reads as too cold, 320 or above as
            // wrong heat, whichever side of the window failed.
            stop(level, pos, state, temperature < 320 ? "azeotrope.still.too_cold" : "azeotrope.still.wrong_heat");
            return;
        }
        // A product that doesn't fit stalls the still instead of being voided.
        if (!fits(head, recipe.head()) || !fits(tail, recipe.tail())) {
            stop(level, pos, state, "azeotrope.still.receivers_full");
            return;
        }
        halt = "";
        // Quality is floored at 0.2 and the result at 1 tick; e.g. time 200, multiplier 1.0, q 0.5
        // gives 400 ticks, and q 0.1 counts as 0.2, giving 1000. Recomputed every tick, so a
        // change in heat retimes the batch under way.
        total = Math.max(1, (int) (recipe.time() / (AzConfig.REACTION_SPEED_MULT.get() * Math.max(0.2, q))));
        progress++;
        setActive(level, pos, state, true);
        if (level.getGameTime() % 10L == 0L) {
            level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 1, 0.2, 0.05, 0.2, 0.0);
        }
        // Compared with the fresh total, so if total falls below progress the batch completes at
        // once.
        if (progress < total) {
            setChanged();
            return;
        }
        // fits() already simulated both fills and find() checked the feed amount, so the drain and
        // fills below go through in full.
        progress = 0;
        feed.drain(recipe.input().copy(), IFluidHandler.FluidAction.EXECUTE);
        recipe.head().ifPresent(out -> head.fill(out.copy(), IFluidHandler.FluidAction.EXECUTE));
        recipe.tail().ifPresent(out -> tail.fill(out.copy(), IFluidHandler.FluidAction.EXECUTE));
        // One emission per completed batch.
        Emissions.vent(level, pos, holder.id());
        setChanged();
    }

    @Nullable
    private RecipeHolder<DistillRecipe> find(Level level, FluidStack have) {
        // The first recipe in the manager's order whose input matches fluid, components and amount
        // wins; if several match, that order decides.
        for (var holder : level.getRecipeManager().getAllRecipesFor(AzRecipes.DISTILL_TYPE.get())) {
            FluidStack need = holder.value().input();
            if (FluidStack.isSameFluidSameComponents(have, need) && have.getAmount() >= need.getAmount()) {
                return holder;
            }
        }
        return null;
    }

    private static boolean fits(FluidTank tank, Optional<FluidStack> out) {
        // A recipe without that product always fits; otherwise a simulated fill of a copy must
        // take the whole amount, so a partial fit counts as full.
        return out.map(stack -> tank.fill(stack.copy(), IFluidHandler.FluidAction.SIMULATE) >= stack.getAmount()).orElse(true);
    }

    /**
     * Any halt discards the batch under way, so a stall one tick before completion restarts it
     * from zero.
     */
    private void stop(ServerLevel level, BlockPos pos, BlockState state, String reason) {
        this.halt = reason;
        this.progress = 0;
        setActive(level, pos, state, false);
    }

    private void setActive(ServerLevel level, BlockPos pos, BlockState state, boolean active) {
        // Writes the block only when ACTIVE differs, sparing a block update on every tick of a
        // steady run or halt.
        if (state.getValue(StillBlock.ACTIVE) != active) {
            level.setBlock(pos, state.setValue(StillBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /** Push both output tanks to whatever handlers sit above/below. */
    private void push(ServerLevel level, BlockPos pos) {
        pushSide(level, pos, head, Direction.UP);
        pushSide(level, pos, tail, Direction.DOWN);
    }

    private void pushSide(ServerLevel level, BlockPos pos, FluidTank tank, Direction dir) {
        if (tank.isEmpty()) {
            return;
        }
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
        if (target == null) {
            return;
        }
        // Simulating first moves nothing until the target reports what it took; at most 200 mB
        // leaves each side per tick, and only the accepted amount is drained.
        FluidStack offered = tank.drain(200, IFluidHandler.FluidAction.SIMULATE);
        if (offered.isEmpty()) {
            return;
        }
        int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.EXECUTE);
        if (accepted > 0) {
            tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /** Status lines: temperature, all three tanks, and the run or halt state. */
    public List<Component> status() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("azeotrope.still.title").withStyle(ChatFormatting.AQUA));
        lines.add(Component.translatable("azeotrope.gui.temperature", temperature).withStyle(ChatFormatting.GOLD));
        lines.add(describe("azeotrope.still.feed", feed));
        lines.add(describe("azeotrope.still.head", head));
        lines.add(describe("azeotrope.still.tail", tail));
        // Integer percent guarded against total 0; e.g. progress 150 of total 400 shows 37.
        lines.add(halt.isEmpty()
                ? Component.translatable("azeotrope.still.running", total > 0 ? progress * 100 / total : 0)
                        .withStyle(ChatFormatting.GREEN)
                : Component.translatable(halt).withStyle(ChatFormatting.YELLOW));
        return lines;
    }

    private static Component describe(String key, FluidTank tank) {
        return tank.isEmpty()
                ? Component.translatable(key, Component.translatable("azeotrope.electrolyzer.empty"))
                : Component.translatable(key, Component.translatable("azeotrope.electrolyzer.amount",
                        tank.getFluid().getHoverName(), tank.getFluidAmount(), tank.getCapacity()));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets the full save data: tanks and progress, but not temperature, total or
        // halt.
        return saveWithoutMetadata(registries);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("feed", feed.writeToNBT(registries, new CompoundTag()));
        tag.put("head", head.writeToNBT(registries, new CompoundTag()));
        tag.put("tail", tail.writeToNBT(registries, new CompoundTag()));
        // Only tanks and progress persist; temperature, total and halt are rebuilt by the next
        // run() tick.
        tag.putInt("progress", progress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        feed.readFromNBT(registries, tag.getCompound("feed"));
        head.readFromNBT(registries, tag.getCompound("head"));
        tail.readFromNBT(registries, tag.getCompound("tail"));
        progress = tag.getInt("progress");
    }
}
