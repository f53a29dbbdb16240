// Stand-in for Minecraft's FollowParentGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;

import net.minecraft.world.entity.animal.Animal;

import org.jetbrains.annotations.Nullable;

/** A baby animal keeps near the closest adult of its kind. */
public class FollowParentGoal extends Goal {
    private final Animal animal;
    private final double speedModifier;
    @Nullable
    private Animal parent;

    public FollowParentGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean canUse() {
        if (!animal.isBaby()) {
            return false;
        }
        parent = animal.level().getEntitiesOfClass(animal.getClass(), animal.getBoundingBox().inflate(8.0, 4.0, 8.0))
                .stream()
                .filter(a -> !a.isBaby())
                .min(Comparator.comparingDouble(animal::distanceToSqr))
                .orElse(null);
        return parent != null && animal.distanceToSqr(parent) >= 9.0;
    }

    @Override
    public boolean canContinueToUse() {
        // Minecraft also stops following once the parent is more than 16 blocks away (distance
        // squared above 256); this stub has no upper limit.
        return parent != null && parent.isAlive() && animal.isBaby() && animal.distanceToSqr(parent) >= 9.0;
    }

    @Override
    public void stop() {
        parent = null;
    }

    @Override
    public void tick() {
        if (parent != null) {
            animal.getNavigation().moveTo(parent, speedModifier);
        }
    }
}
