/*
 * Registers a bare block entity of the STATUE_LEGACY type at a position, adding no ticking, fields
 * or NBT handling beyond the BlockEntity base.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/**
 * Holds no data of its own.
 */
public class StatueLegacyBlockEntity extends BlockEntity {
    public StatueLegacyBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.STATUE_LEGACY.get(), pos, state);
    }
}
