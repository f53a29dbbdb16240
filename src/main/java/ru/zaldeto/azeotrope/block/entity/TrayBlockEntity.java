package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.zaldeto.azeotrope.block.SafelightBlock;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** The working surface. Holds one sheet (item handler) and up to
 *  {@link #CAPACITY} mB of a single bath (fluid tank). Developing needs both: the matching developer AND
 *  dark enough surroundings, because ambient light above {@link #SAFE_LIGHT} veils a light-sensitive sheet. */
public class TrayBlockEntity extends BlockEntity {

    public static final int CAPACITY = 1000;
    /** mB of bath spent to develop one sheet, whatever the length of time. */
    public static final int DOSE = 250;
    /**
     * Ticks of continuous exposure to a fitting bath before one stage advance; progress only ever
     * counts up to this, then resets.
     */
    public static final int TIME = 200;
    /**
     * Highest combined light level the emulsion tolerates; anything above it adds to the veil.
     */
    public static final int SAFE_LIGHT = 4;
    /**
     * Veil at which a sheet turns FOGGED. At light 8 (excess 4) the veil grows by 2 a tick, so
     * fogging takes 30 ticks.
     */
    public static final int VEIL = 60;

    private final ItemStackHandler slot = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            // Any insert, removal or swap restarts both counters, so a new sheet never inherits
            // the old one's progress or veil.
            progress = 0;
            veil = 0;
            setChanged();
            sync();
        }

        @Override
        public int getSlotLimit(int slot) {
            // One sheet per tray; serverTick only ever reads slot 0.
            return 1;
        }
    };

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            setChanged();
            sync();
        }

        @Override
        public boolean isFluidValid(FluidStack stack) {
            // Only recognised baths can be filled, so bath() on the tank is null only when it is
            // empty.
            return bath(stack) != null;
        }
    };

    private int progress;
    private int veil;

    public TrayBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.TRAY.get(), pos, state);
    }

    public ItemStackHandler slot() {
        return slot;
    }

    public FluidTank tank() {
        return tank;
    }

    public int progress() {
        return progress;
    }

    public int veil() {
        return veil;
    }

    /** Fraction of the tank that holds bath. */
    public float fill() {
        return tank.getFluidAmount() / (float) CAPACITY;
    }

    /** Which bath a fluid is, for classifying what is in the tray; null for anything that is not one. */
    public static Stage bath(FluidStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.getFluid() == AzFluids.DEVELOPER.source.get()
                || stack.getFluid() == AzFluids.COLOUR_DEVELOPER.source.get())
            return Stage.DEVELOPED;
        if (stack.getFluid() == AzFluids.FIXER.source.get())
            return Stage.FIXED;
        return null;
    }

    /** A developer only works on the paper it matches: colour developer for colour sheets, plain for the rest.
     *  A fixer bathes anything. */
    private static boolean rightBath(ItemStack sheet, FluidStack fluid, Stage bath) {
        // Fixer, and any stage other than a developer, is accepted for either paper.
        if (bath != Stage.DEVELOPED) return true;
        boolean colourPaper = sheet.is(AzItems.COLOUR_SHEET.get());
        boolean colourBath = fluid.getFluid() == AzFluids.COLOUR_DEVELOPER.source.get();
        return colourPaper == colourBath;
    }

    public static Stage stageOf(ItemStack stack) {
        String id = stack.get(AzDataComponents.PHOTO_STAGE.get());
        // A sheet without the component counts as BLANK, which fits no bath and is never
        // light-sensitive unless Stage says so.
        return id == null ? Stage.BLANK : Stage.byId(id);
    }

    public static void setStage(ItemStack stack, Stage stage) {
        stack.set(AzDataComponents.PHOTO_STAGE.get(), stage.id);
    }

    /** Which bath follows which stage; anything else is refused. */
    private static boolean fits(Stage now, Stage bath) {
        return switch (bath) {
            case DEVELOPED -> now == Stage.LATENT;
            case FIXED -> now == Stage.DEVELOPED;
            // BLANK, LATENT-only-in-fixer and anything already fixed or fogged never advance.
            default -> false;
        };
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TrayBlockEntity be) {
        if (!(level instanceof ServerLevel server)) return;
        ItemStack sheet = be.slot.getStackInSlot(0);
        if (sheet.isEmpty()) {
            be.progress = 0;
            be.veil = 0;
            return;
        }

        // Only light-sensitive stages can be veiled.
        Stage now = stageOf(sheet);
        // Insensitive stages skip the light lookup entirely and fall through to bathing.
        int excess = now.lightSensitive() ? be.excessLight(server, pos) : 0;
        if (excess > 0) {
            // Any excess light veils the sheet; brighter light veils it faster.
            be.veil = Math.min(VEIL, be.veil + 1 + excess / 4);
            if (be.veil >= VEIL) {
                // Fully veiled: the sheet is fogged.
                setStage(sheet, Stage.FOGGED);
                server.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.4F, 1.8F);
                be.progress = 0;
                be.veil = 0;
                be.setChanged();
                be.sync();
            } else if (be.veil % 10 == 1) {
                // Periodic smoke as a visible warning that the sheet is being exposed.
                server.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.35, pos.getZ() + 0.5,
                        2, 0.15, 0.0, 0.15, 0.005);
                // Quiet, unlike FOGGED's extinguish: this is a warning, not a loss.
                server.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.15F, 2.0F);
                be.setChanged();
                be.sync();
            }
            // A lit tick never advances development, even with the right bath.
            return;
        }
        if (be.veil > 0) {
            // Veil recovers 2 per dark tick and never goes negative; it is not saved to the client
            // here until the next sync.
            be.veil = Math.max(0, be.veil - 2);
        }

        // Decide first and touch the tank only when the cycle completes.
        Stage bath = bath(be.tank.getFluid());
        // Progress is dropped, not paused, when the bath runs short, changes or stops fitting the
        // sheet.
        if (bath == null || be.tank.getFluidAmount() < DOSE
                || !fits(now, bath)
                || !rightBath(sheet, be.tank.getFluid(), bath)) {
            be.progress = 0;
            return;
        }

        be.progress++;
        if (be.progress < TIME) {
            // Progress changes every tick but is pushed to clients only every 40 ticks, plus once
            // at completion.
            if (be.progress % 40 == 0) {
                be.setChanged();
                be.sync();
            }
            return;
        }

        be.progress = 0;
        // The dose is drained only now, so an interrupted cycle costs no bath. The tank change
        // triggers its own sync.
        be.tank.drain(DOSE, IFluidHandler.FluidAction.EXECUTE);
        // Setting the component on the stack does not fire the slot's onContentsChanged, so
        // progress is reset by hand above.
        setStage(sheet, bath);
        server.playSound(null, pos, AzSounds.FINISHED_PHOTO.get(), SoundSource.BLOCKS, 0.9F, 1.0F);
        be.setChanged();
        be.sync();
    }

    /** How far the light at the plate's height is above what the emulsion tolerates; 0 is the safe case. */
    private int excessLight(ServerLevel level, BlockPos pos) {
        // Light from nearby safelights does not count against the sheet.
        int block = level.getBrightness(LightLayer.BLOCK, pos) - SafelightBlock.around(level, pos);
        // Sky light is reduced by the current darkening, so night sky light can fall to the safe
        // range.
        int sky = level.getBrightness(LightLayer.SKY, pos) - level.getSkyDarken();
        int light = Math.max(Math.max(block, sky), 0);
        // Block light at 6 with no safelights gives 6 - 4 = 2 excess.
        return Math.max(0, light - SAFE_LIGHT);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        slot.deserializeNBT(registries, tag.getCompound("slot"));
        tank.readFromNBT(registries, tag.getCompound("tank"));
        progress = tag.getInt("progress");
        veil = tag.getInt("veil");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("slot", slot.serializeNBT(registries));
        CompoundTag fluid = new CompoundTag();
        tank.writeToNBT(registries, fluid);
        tag.put("tank", fluid);
        tag.putInt("progress", progress);
        tag.putInt("veil", veil);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Full state, including counters, goes to the client so it can render progress and veil.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void sync() {
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public void dropContents() {
        if (level != null) {
            // Only the sheet is dropped; the bath is lost with the block.
            Containers.dropContents(level, getBlockPos(), new SimpleContainer(slot.getStackInSlot(0)));
        }
    }
}
