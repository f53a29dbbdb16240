// Stand-in for Minecraft's Animal: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A breedable creature: it has a food and can be in love. */
public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public abstract boolean isFood(ItemStack stack);

    /** Feeding, which puts animals in love, is not part of the stand-in: no animal is in love. */
    public boolean isInLove() {
        return false;
    }
}
