/*
 * Cow made hostile through Mutant.hunt, with breeding turned off: no item counts as food, no
 * offspring is produced, and it drops the normal cow loot. Each aiStep adds spore particles on the
 * client.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MutantCow extends Cow implements Mutant {

    public MutantCow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Must follow super.registerGoals so the panic, tempt, breed and follow-parent goals are
        // present to be removed.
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
    public Cow getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        // Reuses the normal cow loot table instead of one for this entity type.
        return EntityType.COW.getDefaultLootTable();
    }

    @Override
    public int strain() {
        return 4;
    }
}
