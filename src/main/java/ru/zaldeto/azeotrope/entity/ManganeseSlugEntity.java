/*
 * Defines a slow, armoured hostile mob. The static attributes() builder supplies its stats, and
 * registerGoals wires up its behaviour. Within each selector, a lower priority number wins when
 * goals compete.
 */
package ru.zaldeto.azeotrope.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Марганцевый слизень: медленный, в панцирных пластинах, ползает по сильно заражённой земле
 * (spawned there by {@link ru.zaldeto.azeotrope.world.ContaminationTicker}) and goes for the
 * players who walk into the zone. Crust eaters hunt it.
 */
public class ManganeseSlugEntity extends Monster {

    public ManganeseSlugEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        // Slow and soft-bodied, but the shell plates give it armour.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 14.0)
                .add(Attributes.MOVEMENT_SPEED, 0.16)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    @Override
    protected void registerGoals() {
        // Priority 0 puts staying afloat in water ahead of every other movement goal.
        goalSelector.addGoal(0, new FloatGoal(this));
        // A speed modifier of 1.0 chases at the base 0.16. The false flag makes it drop the
        // pursuit once it loses sight of the target.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        // Wanders at 0.8 times base speed, which is about 0.128.
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliation at priority 1 takes precedence over picking the nearest player.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The true flag requires line of sight to acquire a player.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
