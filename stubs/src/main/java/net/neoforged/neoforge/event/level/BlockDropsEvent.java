// Stand-in for NeoForge's BlockDropsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

// Posted with the item entities a broken block is about to drop; listeners may change the list, cancelling
// drops nothing.
public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final ServerLevel level;
    private final List<ItemEntity> drops;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, List<ItemEntity> drops) {
        super(level, pos, state);
        this.level = level;
        this.drops = drops;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    public List<ItemEntity> getDrops() {
        return drops;
    }
}
