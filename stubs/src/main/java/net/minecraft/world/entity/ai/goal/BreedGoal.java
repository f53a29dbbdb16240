// Stand-in for Minecraft's BreedGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.animal.Animal;

import org.jetbrains.annotations.Nullable;

/** An animal in love walks to another of its kind in love. */
public class BreedGoal extends Goal {
    protected final Animal animal;
    private final double speedModifier;
    @Nullable
    protected Animal partner;

    public BreedGoal(Animal animal, double speedModifier) {
        this.animal = animal;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (!animal.isInLove()) {
            return false;
        }
        partner = animal.level().getEntitiesOfClass(animal.getClass(), animal.getBoundingBox().inflate(8.0))
                .stream()
                .filter(a -> a != animal && a.isInLove())
                .min(Comparator.comparingDouble(animal::distanceToSqr))
                .orElse(null);
        return partner != null;
    }

    @Override
    public void stop() {
        partner = null;
    }

    /**
     * Minecraft breeds the pair after about 60 ticks near each other; this stub only looks and
     * walks toward the partner, so no young is made.
     */
    @Override
    public void tick() {
        if (partner != null) {
            animal.getLookControl().setLookAt(partner, 10.0f, 30.0f);
            animal.getNavigation().moveTo(partner, speedModifier);
        }
    }
}
