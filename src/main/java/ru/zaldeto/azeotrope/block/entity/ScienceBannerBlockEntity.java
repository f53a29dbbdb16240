/*
 * Carries no stored data or tick logic; its constructor only binds the registered SCIENCE_BANNER
 * block entity type to the given position and state.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.registry.AzBlockEntities;

public class ScienceBannerBlockEntity extends BlockEntity {

    public ScienceBannerBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.SCIENCE_BANNER.get(), pos, state);
    }

}
