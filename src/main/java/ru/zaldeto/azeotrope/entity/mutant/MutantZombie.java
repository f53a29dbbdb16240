/*
 * Zombie that is never a baby, emits spore particles each aiStep, drops normal zombie loot and
 * reports strain 0.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MutantZombie extends Zombie implements Mutant {

    public MutantZombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Mutant.dust(this);
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        return EntityType.ZOMBIE.getDefaultLootTable();
    }

    @Override
    public void setBaby(boolean baby) {
        // Ignores the argument and always passes false, so every call leaves this zombie an adult.
        super.setBaby(false);
    }

    @Override
    public int strain() {
        return 0;
    }
}
