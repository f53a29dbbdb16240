/*
 * Skeleton that keeps its normal behaviour but emits spore particles each aiStep, drops normal
 * skeleton loot and reports strain 1.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MutantSkeleton extends Skeleton implements Mutant {

    public MutantSkeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Mutant.dust(this);
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        // Reuses the normal skeleton loot table instead of one for this entity type.
        return EntityType.SKELETON.getDefaultLootTable();
    }

    @Override
    public int strain() {
        return 1;
    }
}
