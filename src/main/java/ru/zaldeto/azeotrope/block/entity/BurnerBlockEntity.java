package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.menu.BurnerMenu;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.story.OstwaldState;

/** The burner's burn cycle: burns fuel from its slot, keeps the LIT and MIX block properties in
 *  step with the fuel and the damper, and emits the flame particles. */
public class BurnerBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOT_FUEL = 0;

    /** Ticks of burn left; each tick drains as much as the current heat stage demands. */
    private int litTicksLeft = 0;

    /** Burn time of the last fuel item lit, used as the gauge total and to shift the damper optimum. */
    private int burnTime = 0;

    /**
     * Only items with a positive burn time fit the slot, so reload() never sees fuel that won't
     * burn unless the stack's burn time changes later. Every slot change marks the block entity
     * for saving.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override protected void onContentsChanged(int slot) {
            BurnerBlockEntity.this.setChanged();
        }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            return stack.getBurnTime(null) > 0;
        }
    };

    public BurnerBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.BURNER.get(), pos, state);
    }

    public IItemHandler inventory() { return inventory; }

    /** Whole seconds of burn left. */
    public int fuelSeconds() { return litTicksLeft / 20; }

    /** Adds one item's burn time straight from the player's hand; creative players keep the item. */
    public boolean insertFuel(ItemStack stack, Player player) {
        int burn = stack.getBurnTime(null);
        if (burn <= 0) return false;
        // The gauge total is overwritten with this one item's burn time, but its ticks add to what
        // is left. Adding to a running burn can therefore leave litTicksLeft above the total the
        // gauge shows.
        this.burnTime     = burn;
        this.litTicksLeft += burn;
        // Creative players keep the item, but its burn time is still added.
        if (!player.getAbilities().instabuild) {
            ItemStack remainder = stack.getCraftingRemainingItem();
            stack.shrink(1);
            if (!remainder.isEmpty() && !player.getInventory().add(remainder)) player.drop(remainder, false);
        }
        setChanged();
        return true;
    }

    public static final int STAGES = BurnerBlock.TEMPERATURES.length;

    /** Steps to the next heat stage, wrapping back to the first after the last. */
    public void cycleHeat(Level level, BlockPos pos, BlockState state) {
        // Wraps around. With 5 stages, stage 4 steps to 0.
        int next = (state.getValue(BurnerBlock.HEAT) + 1) % STAGES;
        setHeat(level, pos, state, next);
    }

    // ── Окрашенное пламя ─────────────────────────────────────────────────
    // flameColour — текущий оттенок, flameTicks — сколько горящих тиков он ещё держится.

    private int flameColour = 0;
    private int flameTicks  = 0;

    /** Окрасить пламя: оттенок 0xRRGGBB на ticks горящих тиков. */
    public void tint(int colour, int ticks) {
        this.flameColour = colour;
        this.flameTicks  = ticks;
        setChanged();
    }

    public int flameColour() { return flameTicks > 0 ? flameColour : 0; }

    /** Отсчитывает один тик окраски и возвращает оттенок для частиц (0 — окраски нет).
     *  Погасшая горелка сбрасывает окраску сразу. */
    public int tickTint(boolean lit) {
        if (flameTicks <= 0) return 0;
        if (!lit) { flameTicks = 0; return 0; }
        flameTicks--;
        return flameColour;
    }

    /** Положение заслонки, 0..DAMPER_MAX. Промах от оптимума стадии задаёт чистоту горения (MIX). */
    private int damper = 50;

    public static final int DAMPER_MAX   = 100;
    public static final int DATA_DAMPER  = 4;
    /** Знаковый промах: 0 — точно в оптимуме, меньше 0 — прикрыто, больше 0 — открыто. */
    public static final int DATA_ERROR   = 5;

    /** Границы промаха для каждого уровня MIX: 0 — чистое пламя, дальше — всё грязнее. */
    private static final int[] MIX_BANDS = {5, 13, 25};

    /** Оптимальное положение заслонки для стадии: растёт с огненными стадиями и сдвигается
     *  длиной горения последней порции топлива. */
    public int optimum(int stage) {
        // Fuel length shifts the optimum: 2400+ ticks gives +10, 1600+ gives +5, 300 or less gives
        // -8 (this includes 0 before any fuel is lit), anything else 0.
        int len = burnTime >= 2400 ? 10 : burnTime >= 1600 ? 5 : burnTime <= 300 ? -8 : 0;
        // Only stages above 4 raise the optimum, by 14 each. Stage 6 with burnTime 2400 gives 30 +
        // 2*14 + 10 = 68.
        int ground = 30 + Math.max(0, stage - 4) * 14 + len;
        // Kept within 5..95, so the damper can always reach it from either side.
        return Math.max(5, Math.min(95, ground));
    }

    /** Знаковый промах заслонки; вне огненных стадий всегда 0. */
    public int error(int stage) {
        // Non-flame stages report 0 error, so they always map to MIX 0.
        return BurnerBlock.isFlame(stage) ? damper - optimum(stage) : 0;
    }

    /**
     * Bands are inclusive and apply to the size of the miss. An error of -5 gives 0, 7 gives 1, 25
     * gives 2, and 26 or more gives 3.
     */
    public static int mixOf(int error) {
        int off = Math.abs(error);
        for (int i = 0; i < MIX_BANDS.length; i++) {
            if (off <= MIX_BANDS[i]) return i;
        }
        return MIX_BANDS.length;
    }

    public int damper() { return damper; }

    public void setDamper(int value) {
        // Out-of-range input is clamped, not rejected. The entity is marked for saving only when
        // the value really changes.
        int clamped = Math.max(0, Math.min(DAMPER_MAX, value));
        if (clamped != damper) {
            damper = clamped;
            setChanged();
        }
    }

    /** Writes the clamped stage into the block's HEAT property. */
    public void setHeat(Level level, BlockPos pos, BlockState state, int stage) {
        // Stage is clamped to 0..STAGES-1. The block is rewritten (flag 3) only when HEAT differs,
        // which avoids needless block updates.
        int clamped = Math.max(0, Math.min(STAGES - 1, stage));
        if (state.getValue(BurnerBlock.HEAT) != clamped) {
            level.setBlock(pos, state.setValue(BurnerBlock.HEAT, clamped), 3);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BurnerBlockEntity be) {
        boolean wasLit = state.getValue(BurnerBlock.LIT);
        int heat = state.getValue(BurnerBlock.HEAT);
        boolean lit;
        // The drain per tick depends on the heat stage and can exceed the ticks left. Clamping at
        // 0 keeps the counter from going negative.
        if (be.litTicksLeft > 0) {
            int drain = BurnerBlock.drainAt(heat);
            be.litTicksLeft = Math.max(0, be.litTicksLeft - drain);
            be.setChanged();
            lit = be.litTicksLeft > 0;
        } else {
            // New fuel is pulled only once the counter is already 0 when the tick starts, not on
            // the tick it runs out.
            be.reload();
            lit = be.litTicksLeft > 0;
        }

        // MIX is written before LIT. The state is reassigned so the LIT write below keeps the new
        // MIX and does not revert it.
        int error = be.error(heat);
        int mix = mixOf(error);
        if (state.getValue(BurnerBlock.MIX) != mix) {
            BlockState s = state.setValue(BurnerBlock.MIX, mix);
            level.setBlock(pos, s, 3);
            state = s;
        }

        // LIT is written only on a change. The announcement fires only on a change to lit and only
        // on the server.
        if (lit != wasLit) {
            BlockState lit1 = state.setValue(BurnerBlock.LIT, lit);
            level.setBlock(pos, lit1, 3);
            state = lit1;
            if (lit && level instanceof ServerLevel sl) {
                OstwaldState.announce(sl, pos, "burner_lit",
                        "azeotrope.ostwald.log.burner_lit", 0);
            }
        }

        // Окрашенное пламя заменяет обычные частицы огня, пока действует окраска.
        int tint = be.tickTint(lit);
        if (level instanceof ServerLevel sl) {
            if (tint != 0) {
                // Tinted dust every other tick. The 0xRRGGBB value is split into 0..1 channels,
                // for example 0xFF8000 becomes 1.0, 0.5, 0.0. A tint of 0 counts as no tint at
                // all.
                if (level.getGameTime() % 2 == 0L) {
                    sl.sendParticles(new DustParticleOptions(new Vector3f(
                                    ((tint >> 16) & 0xff) / 255f, ((tint >> 8) & 0xff) / 255f,
                                    (tint & 0xff) / 255f), 1.2f),
                            pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                            2, 0.13, 0.12, 0.13, 0.0);
                }
            } else if (lit && level.getGameTime() % 10L == 0L) {
                // Один язычок: синий, если огненная стадия горит чисто, иначе обычный.
                boolean flame = BurnerBlock.isFlame(heat);
                // Blue soul fire shows only on a flame stage with MIX 0. Other stages always use
                // the plain flame.
                boolean clean = !flame || mix == 0;
                sl.sendParticles(clean && flame ? ParticleTypes.SOUL_FIRE_FLAME : ParticleTypes.FLAME,
                        pos.getX() + 0.5, pos.getY() + 1.02, pos.getZ() + 0.5,
                        1, 0.12, 0.0, 0.12, 0.0);
                // Сильно прикрытая заслонка на огненной стадии даёт дым.
                if (flame && error < 0 && mix >= 2) {
                    // Smoke needs a closed-side miss (error below 0) at MIX 2 or worse. Opening
                    // the damper too far never smokes.
                    sl.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.25,
                            pos.getZ() + 0.5, 2, 0.10, 0.05, 0.10, 0.01);
                }
            }
        }
    }

    /** Lights the next fuel item from the slot; its crafting remainder goes back into the slot
     *  if that is empty. */
    private void reload() {
        ItemStack fuel = inventory.getStackInSlot(0);
        if (fuel.isEmpty()) return;
        // This guards against a stack whose burn time is 0 even though it passed the slot check.
        int burn = fuel.getBurnTime(null);
        if (burn <= 0) return;
        this.burnTime = burn;
        this.litTicksLeft    = burn;

        // The remainder is read before shrinking, while the stack is still the fuel item.
        ItemStack remainder = fuel.getCraftingRemainingItem();
        fuel.shrink(1);
        // The remainder goes back only if the slot emptied. It is dropped otherwise, since the
        // slot is still full of fuel.
        if (!remainder.isEmpty() && inventory.getStackInSlot(0).isEmpty()) {
            inventory.setStackInSlot(0, remainder);
        }
        setChanged();
    }

    /** A burner can hold a fuel stack; drop it when the block is broken. */
    public void dropContents(Level level, BlockPos pos) {
        Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), inventory.getStackInSlot(0));
    }

    public static final int DATA_LIT = 0, DATA_LIT_TOTAL = 1, DATA_HEAT = 2, DATA_TEMPERATURE = 3;
    /**
     * These must cover every DATA_ index, including DATA_DAMPER (4) and DATA_ERROR (5).
     */
    public static final int DATA_COUNT = 6;

    private final ContainerData dataAccess = new ContainerData() {
        @Override public int get(int index) { return switch (index) {
            case DATA_LIT -> litTicksLeft;
            // The total is never below 1, so a gauge computed as left/total never divides by zero
            // before any fuel has been lit.
            case DATA_LIT_TOTAL -> Math.max(1, burnTime);
            case DATA_HEAT -> getBlockState().getValue(BurnerBlock.HEAT);
            case DATA_TEMPERATURE -> BurnerBlock.temperatureOf(getBlockState());
            case DATA_DAMPER -> damper;
            case DATA_ERROR -> error(getBlockState().getValue(BurnerBlock.HEAT));
            default -> 0;
        }; }
        @Override public void set(int index, int value) {
            switch (index) {
                case DATA_LIT -> litTicksLeft = value;
                case DATA_LIT_TOTAL -> burnTime = value;
                // HEAT and TEMPERATURE come from the block state, and DAMPER and ERROR come from
                // fields. None of them are written through the data slots.
                default -> {} // the other values are read-only on this side
            }
        }
        @Override public int getCount() { return DATA_COUNT; }
    };

    public Component getDisplayName() { return Component.translatable("block.azeotrope.burner"); }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new BurnerMenu(id, inv, this, dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inv", inventory.serializeNBT(registries));
        tag.putInt("burnTime", burnTime);
        tag.putInt("flameColour", flameColour);
        tag.putInt("flameTicks", flameTicks);
        tag.putInt("litTicksLeft", litTicksLeft);
        tag.putInt("damper", damper);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("inv"));
        burnTime    = tag.getInt("burnTime");
        flameColour = tag.getInt("flameColour");
        flameTicks  = tag.getInt("flameTicks");
        litTicksLeft  = tag.getInt("litTicksLeft");
        // Saves without a damper key get 50, the same as the field's initial value.
        damper      = tag.contains("damper") ? tag.getInt("damper") : 50;
    }
}
