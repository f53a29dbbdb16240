/*
 * Sheep made hostile through Mutant.hunt, with breeding turned off: no item counts as food and no
 * offspring is produced. Each aiStep adds spore particles on the client.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MutantSheep extends Sheep implements Mutant {

    public MutantSheep(EntityType<? extends Sheep> type, Level level) {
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
    public Sheep getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }

    @Override
    public int strain() {
        return 4;
    }
}
