/*
 * Chicken made hostile through Mutant.hunt, with breeding turned off: no item counts as food, no
 * offspring is produced, and it drops the normal chicken loot. Each aiStep adds spore particles on
 * the client.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MutantChicken extends Chicken implements Mutant {

    public MutantChicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Runs after the base goals are registered, so the passive goals exist and can be removed.
        Mutant.hunt(this);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Mutant.dust(this);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    @Override
    public Chicken getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // A null offspring means two of these produce no baby.
        return null;
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        // Reuses the normal chicken loot table instead of one for this entity type.
        return EntityType.CHICKEN.getDefaultLootTable();
    }

    @Override
    public int strain() {
        return 5;
    }
}
