/*
 * Creeper that keeps its normal behaviour and loot but emits spore particles each aiStep and
 * reports strain 3.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MutantCreeper extends Creeper implements Mutant {

    public MutantCreeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Mutant.dust(this);
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        // Reuses the normal creeper loot table instead of one for this entity type.
        return EntityType.CREEPER.getDefaultLootTable();
    }

    @Override
    public int strain() {
        return 3;
    }
}
