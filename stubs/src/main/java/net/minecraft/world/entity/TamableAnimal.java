// Stand-in for Minecraft's TamableAnimal: only the members that azeotrope calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** An animal a player can tame; it then remembers its owner. */
public abstract class TamableAnimal extends Animal {
    private boolean tame;
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
        if (applyTamingSideEffects) {
            applyTamingSideEffects();
        }
    }

    protected void applyTamingSideEffects() {
    }

    public void tame(Player player) {
        setTame(true, true);
        // Minecraft also fires the tame-animal advancement trigger here; this stub does not.
        setOwnerUUID(player.getUUID());
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        this.ownerUUID = owner;
    }

    /** Ordering a pet to sit (a player interaction) is not part of the stand-in: pets stand. */
    public boolean isInSittingPose() {
        return false;
    }
}
