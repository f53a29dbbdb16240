// Stand-in for Minecraft's Zombie: only the members that azeotrope calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0);
    }

    @Override
    protected void registerGoals() {
        HostileGoals.register(this);
    }

    @Override
    public boolean isBaby() {
        return baby;
    }

    /**
     * Only stores the flag; Minecraft's setBaby also syncs it and adds the baby speed boost.
     */
    public void setBaby(boolean baby) {
        this.baby = baby;
    }
}
