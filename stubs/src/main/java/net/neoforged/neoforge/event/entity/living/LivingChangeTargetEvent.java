// Stand-in for NeoForge's LivingChangeTargetEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

// Posted when a mob is about to take a new target; cancelling keeps the old one.
public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    @Nullable
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity newTarget) {
        super(entity);
        this.newTarget = newTarget;
    }

    @Nullable
    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }
}
