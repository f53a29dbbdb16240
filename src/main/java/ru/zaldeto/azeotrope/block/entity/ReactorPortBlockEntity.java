/*
 * Binds a port to a reactor console's position and exposes that console's coolant and energy
 * handlers, but only while the console is present and still serves this port. On each server tick
 * the port pushes stored console energy into adjacent blocks that are not reactor blocks. Binding
 * must happen through bind, which also refreshes neighbour capabilities and the FORMED block
 * state.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.ReactorPortBlock;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * Порт реактора: открывает жидкость и энергию контроллера и каждый тик
 * раздает энергию соседним блокам.
 */
public class ReactorPortBlockEntity extends BlockEntity {
    /**
     * Caps the energy offered to each side per tick, so one tick can move at most six times this
     * amount.
     */
    private static final int PUSH = 1_040_000;

    /**
     * Only a position is kept; the console entity is looked up again on every access, and null
     * means unbound.
     */
    @Nullable
    private BlockPos console;

    public ReactorPortBlockEntity(BlockPos pos, BlockState state) {
        super(AzNuclear.REACTOR_PORT_BE.get(), pos, state);
    }

    /** Привязать к контроллеру; null отвязывает. */
    public void bind(@Nullable BlockPos at) {
        // Compared before the assignment, so it reflects a change from the old binding.
        boolean changed = !Objects.equals(console, at);
        this.console = at;
        if (changed && level != null && !level.isClientSide) {
            // Соседи заново запрашивают возможности порта.
            level.invalidateCapabilities(worldPosition);
        }
        // FORMED следует за привязкой.
        if (level != null && !level.isClientSide) {
            BlockState state = getBlockState();
            boolean formed = at != null;
            // The block is written only when FORMED differs, which avoids redundant block updates
            // and neighbour notifications.
            if (state.getValue(ReactorPortBlock.FORMED) != formed) {
                level.setBlock(worldPosition, state.setValue(ReactorPortBlock.FORMED, formed), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
            }
        }
    }

    /** Контроллер, если он на месте и обслуживает этот порт. */
    @Nullable
    private ReactorConsoleBlockEntity console() {
        if (console == null || level == null) {
            return null;
        }
        // A stale binding, where the console is gone or no longer claims this port, yields null,
        // so both handlers disappear.
        if (level.getBlockEntity(console) instanceof ReactorConsoleBlockEntity c && c.servesPort(worldPosition)) {
            return c;
        }
        return null;
    }

    /** Жидкость контроллера; своего бака у порта нет. */
    @Nullable
    public IFluidHandler coolant() {
        ReactorConsoleBlockEntity c = console();
        return c == null ? null : c.coolant();
    }

    /** Энергия контроллера. */
    @Nullable
    public IEnergyStorage energy() {
        ReactorConsoleBlockEntity c = console();
        return c == null ? null : c.energy();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ReactorPortBlockEntity be) {
        be.push(level, pos);
    }

    private void push(Level level, BlockPos pos) {
        ReactorConsoleBlockEntity c = console();
        if (c == null || c.energy().getEnergyStored() <= 0) {
            return;
        }
        for (Direction dir : Direction.values()) {
            // Re-read on each side because earlier sides have already drained energy in this loop.
            int stored = c.energy().getEnergyStored();
            if (stored <= 0) {
                return;
            }
            BlockPos side = pos.relative(dir);
            // Соседние порты и контроллер пропускаем.
            BlockState there = level.getBlockState(side);
            if (there.getBlock() instanceof ReactorPortBlock || there.getBlock() instanceof ReactorConsoleBlock) {
                continue;
            }
            // Queried on the neighbour's face that points back at this port.
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, side, dir.getOpposite());
            if (target == null || !target.canReceive()) {
                continue;
            }
            // This is a real transfer, not a simulation: with 3,000,000 stored, 1,040,000 is
            // offered; if the neighbour takes 500,000, only that amount is consumed.
            int accepted = target.receiveEnergy(Math.min(stored, PUSH), false);
            if (accepted > 0) {
                c.energy().consume(accepted);
            }
        }
    }
}
