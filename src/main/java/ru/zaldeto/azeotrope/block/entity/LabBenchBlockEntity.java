package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import ru.zaldeto.azeotrope.block.LabBenchBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/** Лабораторный стол как шина питания: принимает энергию в свой входной буфер с любой
 *  стороны и каждый тик раздаёт её приборам вокруг, а соседним столам — выравнивая запас,
 *  так что по сомкнутому ряду столов энергия растекается сама, как по проводу. */
public class LabBenchBlockEntity extends BlockEntity {
    /** Пропускная способность за тик (столько же, сколько показывает подсказка предмета). */
    public static final int THROUGHPUT = 16_000;

    /** Входной буфер: два тика пропускной способности; наружу ничего не отдаёт. */
    private final AzEnergyStorage input = new AzEnergyStorage(THROUGHPUT * 2, THROUGHPUT, 0, this::setChanged);

    public LabBenchBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.LAB_BENCH.get(), pos, state);
    }

    /** What neighbours see: receive-only, so cables feed it and nothing pulls from it. */
    public IEnergyStorage input() {
        return input;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, LabBenchBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Read before sharing and feeding, so a bench that emptied itself this tick still shows as
        // live.
        int before = be.input.getEnergyStored();
        be.share(serverLevel, pos);
        be.feed(serverLevel, pos);
        // «Под током» (лампа стола), если в буфере была энергия до или после раздачи.
        boolean live = before > 0 || be.input.getEnergyStored() > 0;
        // Written only on a change, so a steady bench causes no block update each tick. Blocks
        // without the property are left alone.
        if (state.hasProperty(LabBenchBlock.POWERED) && state.getValue(LabBenchBlock.POWERED) != live) {
            serverLevel.setBlock(pos, state.setValue(LabBenchBlock.POWERED, live), Block.UPDATE_CLIENTS);
        }
    }

    /** Соседним столам — половину разницы запасов, так что энергия течёт от полного к пустому. */
    private void share(ServerLevel level, BlockPos pos) {
        // Only side neighbours share. A bench above or below is also skipped by feed, so it gets
        // nothing from this one.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (!(level.getBlockEntity(pos.relative(dir)) instanceof LabBenchBlockEntity other)) {
                continue;
            }
            int gap = input.getEnergyStored() - other.input.getEnergyStored();
            // Only downhill, and half the gap, so two benches never pass the same energy back
            // and forth.
            int give = Math.min(gap / 2, THROUGHPUT);
            if (give <= 0) {
                continue;
            }
            // The other buffer may take less than offered. Only what it took leaves this one.
            int taken = other.input.receiveEnergy(give, false);
            if (taken > 0) {
                input.consume(taken);
            }
        }
    }

    /** Приборам вокруг (не столам и не проводам) — поровну; первый в обходе сдвигается каждый тик. */
    private void feed(ServerLevel level, BlockPos pos) {
        if (input.getEnergyStored() <= 0) {
            return;
        }
        // At most one target per face.
        List<IEnergyStorage> targets = new ArrayList<>(6);
        for (Direction dir : Direction.values()) {
            BlockPos next = pos.relative(dir);
            // Benches share above; wires are where the energy comes from, so it is never sent back.
            BlockEntity there = level.getBlockEntity(next);
            if (there instanceof LabBenchBlockEntity || there instanceof WireBlockEntity) {
                continue;
            }
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, next, dir.getOpposite());
            if (target != null && target.canReceive()) {
                targets.add(target);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        // Rotates which target is served first. Targets that fill up, or the last in line when the
        // budget runs short, are not always the same ones.
        int offset = (int) (level.getGameTime() % targets.size());
        int budget = Math.min(THROUGHPUT, input.getEnergyStored());
        // At least 1, so a small budget still moves. E.g. 16000 over 3 targets offers 5333 each
        // and leaves 1 in the buffer. A budget of 2 over 6 targets feeds only the first two.
        int share = Math.max(1, budget / targets.size());
        for (int i = 0; i < targets.size() && budget > 0; i++) {
            IEnergyStorage target = targets.get((i + offset) % targets.size());
            // Never offers more than is left of the budget.
            int accepted = target.receiveEnergy(Math.min(share, budget), false);
            if (accepted > 0) {
                input.consume(accepted);
                budget -= accepted;
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only the input buffer holds energy, so it is all that is saved.
        tag.putInt("energy", input.getEnergyStored());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        input.setEnergy(tag.getInt("energy"));
    }
}
