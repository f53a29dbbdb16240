// Stand-in for Minecraft's TemptGoal: only the members that azeotrope calls.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Follows the nearest player within ten blocks who holds an item the mob likes. */
public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    @Nullable
    protected Player player;

    /**
     * canScare is ignored here; in Minecraft it ends the goal when the player moves or turns
     * quickly.
     */
    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        player = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(10.0))
                .stream()
                .filter(p -> !p.isSpectator() && (items.test(p.getMainHandItem()) || items.test(p.getOffhandItem())))
                .min(Comparator.comparingDouble(mob::distanceToSqr))
                .orElse(null);
        return player != null;
    }

    @Override
    public void stop() {
        // No calm-down is set here, unlike Minecraft's 100-tick wait before the goal may start
        // again.
        player = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (player != null) {
            mob.getLookControl().setLookAt(player, 30.0f, 30.0f);
            if (mob.distanceToSqr(player) < 6.25) {
                mob.getNavigation().stop();
            } else {
                mob.getNavigation().moveTo(player, speedModifier);
            }
        }
    }
}
