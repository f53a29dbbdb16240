package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.TankBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * The tank. Holds one fluid and pushes it downward.
 *
 * <p>Each cycle it offers up to 500 mB to the fluid handler below and only
 * drains what was actually accepted.
 *
 * <p>The fill level is derived here and written to the block's {@code LEVEL}
 * property (0–4) so the model steps between quantities.
 */
public class TankBlockEntity extends BlockEntity
{
    /** Eight buckets per tank. */
    public static final int CAPACITY = 8000;

    /** Per-cycle transfer ceiling. */
    private static final int DRAIN = 500;

    /**
     * Every change to the tank marks the block entity dirty and re-derives the render level, so
     * callers that go through the tank need not call refresh themselves.
     */
    private final FluidTank tank = new FluidTank(CAPACITY)
    {
        @Override
        protected void onContentsChanged()
        {
            TankBlockEntity.this.setChanged();
            TankBlockEntity.this.syncLevel();
        }
    };

    private int pushCooldown = 0;

    public TankBlockEntity(BlockPos pos, BlockState state)
    {
        super(AzBlockEntities.TANK.get(), pos, state);
    }

    public FluidTank tank()
    {
        return tank;
    }

    /** The fluid this tank holds. */
    public FluidStack fluid()
    {
        return tank.getFluid();
    }

    /* ------------------------------------------------------------------ */
    /*  Tick                                                               */
    /* ------------------------------------------------------------------ */

    /** Server tick: nudge contents into whatever sits below. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TankBlockEntity be)
    {
        // The cooldown keeps counting down while empty, so a refilled tank pushes at once.
        if (--be.pushCooldown > 0 || be.tank.isEmpty()) return;
        // Ten ticks between pushes is two pushes a second at 20 ticks per second, so at most 1000
        // mB per second leave the tank.
        be.pushCooldown = 10; // twice a second.

        IFluidHandler below = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.below(), Direction.UP);
        if (below == null) return;

        // Simulating first lets the handler below decide how much it takes, so nothing is drained
        // that the neighbour refused.
        FluidStack offer = be.tank.drain(DRAIN, IFluidHandler.FluidAction.SIMULATE);
        if (offer.isEmpty()) return;

        int accepted = below.fill(offer, IFluidHandler.FluidAction.EXECUTE);
        if (accepted > 0)
        {
            // Draining only the accepted amount keeps fluid from being lost when the handler below
            // is nearly full.
            be.tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /** Mark dirty and re-derive the render level after anything touches the tank. */
    public void refresh()
    {
        setChanged();
        syncLevel();
    }

    /* ------------------------------------------------------------------ */
    /*  Render level                                                       */
    /* ------------------------------------------------------------------ */

    /** Writes the fill level to block state so the model steps between fill levels. */
    private void syncLevel()
    {
        // Block state is only written on the server; the client receives it through the update
        // below.
        if (level == null || level.isClientSide) return;

        BlockState state = getBlockState();
        // Any nonzero amount maps to at least 1. Example: 4000 mB gives 1 + 12000/8000 = 2, and
        // 8000 mB gives 1 + 3 = 4. The clamp caps the result at 4.
        int target = tank.isEmpty() ? 0 : 1 + (tank.getFluidAmount() * 3) / CAPACITY;
        target = Math.min(4, target);

        if (state.hasProperty(TankBlock.LEVEL) && state.getValue(TankBlock.LEVEL) != target)
        {
            level.setBlock(worldPosition, state.setValue(TankBlock.LEVEL, target), Block.UPDATE_ALL);
        }
        // Always push the block to clients, even when the level is unchanged.
        level.sendBlockUpdated(worldPosition, state, getBlockState(), Block.UPDATE_ALL);
    }

    /* ------------------------------------------------------------------ */
    /*  Persistence / sync                                                 */
    /* ------------------------------------------------------------------ */

    /** Persists the held fluid. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.saveAdditional(tag, registries);
        // The tank is nested under its own key so the base class's fields in the same tag are left
        // alone.
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    /** Restores the held fluid. */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries)
    {
        super.loadAdditional(tag, registries);
        // A missing "tank" key reads as an empty compound, so the tank loads as empty.
        tank.readFromNBT(registries, tag.getCompound("tank"));
    }

    /** Sends the contents to clients on chunk load. The {@code LEVEL} state carries only a
     *  coarse quantity, so the full tank contents are included here. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries)
    {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the save format so the client and the disk read the same layout.
        saveAdditional(tag, registries);
        return tag;
    }

    /** The full-contents update packet. */
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket()
    {
        // The packet is built from getUpdateTag, so clients get the exact amount and not just the
        // coarse LEVEL value.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
