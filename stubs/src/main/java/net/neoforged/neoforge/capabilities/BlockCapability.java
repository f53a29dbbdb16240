// Stand-in for NeoForge's BlockCapability: a capability looked up at a position, with its provider table.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// T is the handler type, C the context (the side asked from, for the built-in ones).
// The providers registered in RegisterCapabilitiesEvent live here; Level.getCapability asks getCapability.
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> byBlock = new HashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<? super BlockEntity, C, T>>> byType =
            new HashMap<>();

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> type) {
        return new BlockCapability<>(name);
    }

    // The first non-null answer of the providers for the block there, then for its block entity's type.
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity,
                           C context) {
        if (state == null) {
            state = level.getBlockState(pos);
        }
        if (blockEntity == null) {
            blockEntity = level.getBlockEntity(pos);
        }
        for (IBlockCapabilityProvider<T, C> provider : byBlock.getOrDefault(state.getBlock(), List.of())) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) {
                return found;
            }
        }
        if (blockEntity != null) {
            for (ICapabilityProvider<? super BlockEntity, C, T> provider
                    : byType.getOrDefault(blockEntity.getType(), List.of())) {
                T found = provider.getCapability(blockEntity, context);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void addBlockProvider(IBlockCapabilityProvider<T, C> provider, Block block) {
        byBlock.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void addBlockEntityProvider(BlockEntityType<BE> type,
                                                         ICapabilityProvider<? super BE, C, T> provider) {
        // The table is keyed by type, so the block entity handed in is always a BE.
        byType.computeIfAbsent(type, t -> new ArrayList<>())
                .add((ICapabilityProvider<? super BlockEntity, C, T>) provider);
    }

    void clear() {
        byBlock.clear();
        byType.clear();
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
