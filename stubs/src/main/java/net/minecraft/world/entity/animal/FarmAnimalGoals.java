// Stand-in helper (not in Minecraft): the goals the stand-in's farm animals share.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowParentGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;

final class FarmAnimalGoals {
    /** Float, panic, breed, tempt, follow parent, stroll, look at players, look around. */
    static void register(Animal animal, double panicSpeed, double temptSpeed) {
        animal.goalSelector.addGoal(0, new FloatGoal(animal));
        animal.goalSelector.addGoal(1, new PanicGoal(animal, panicSpeed));
        animal.goalSelector.addGoal(2, new BreedGoal(animal, 1.0));
        animal.goalSelector.addGoal(3, new TemptGoal(animal, temptSpeed, animal::isFood, false));
        // Every animal follows its parent at 1.25 here; in Minecraft only the cow does, while
        // chicken, pig and sheep use 1.1.
        animal.goalSelector.addGoal(4, new FollowParentGoal(animal, 1.25));
        animal.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(animal, 1.0));
        animal.goalSelector.addGoal(6, new LookAtPlayerGoal(animal, Player.class, 6.0f));
        animal.goalSelector.addGoal(7, new RandomLookAroundGoal(animal));
    }

    private FarmAnimalGoals() {
    }
}
