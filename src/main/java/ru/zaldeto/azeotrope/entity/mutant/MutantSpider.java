/*
 * Spider that emits spore particles each aiStep, drops normal spider loot and reports strain 2. It
 * also gets an extra goal to target players.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MutantSpider extends Spider implements Mutant {

    public MutantSpider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        Mutant.dust(this);
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        return EntityType.SPIDER.getDefaultLootTable();
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Adds player targeting at priority 3 with line of sight required and no condition beyond
        // that, alongside the spider's own target goals.
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public int strain() {
        return 2;
    }
}
