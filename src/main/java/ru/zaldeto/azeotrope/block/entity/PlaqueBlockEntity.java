/*
 * Block entity for the plaque block, registered under the NPO_PLAQUE type; it stores no data and
 * has no tick or sync logic.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/** Блок-сущность таблички; своих данных не хранит. */
public class PlaqueBlockEntity extends BlockEntity {
    public PlaqueBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.NPO_PLAQUE.get(), pos, state);
    }
}
