// Stand-in for Minecraft's ExperienceOrb: only the members that azeotrope calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/** A ball of experience. */
public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    /**
     * Unlike Minecraft, saves no orb value.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
