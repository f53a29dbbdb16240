/*
 * Produces the stride, movement amount and attack time that the crust walker model animates from.
 * For a normal mob these come from the mob's own limb values and attack start. A showcase mob
 * instead follows a 180-tick loop: it idles, walks between phase 50 and 120, and attacks from
 * phase 128 for attackDuration ticks.
 */
package ru.zaldeto.azeotrope.client.mutant;

import net.minecraft.util.Mth;

import ru.zaldeto.azeotrope.entity.mutant.CrustWalker;

/**
 * Анимация CrustWalker: в showcase идёт зацикленная имитация ходьбы и атаки, а обычный режим
 * берёт движение и время атаки у самой сущности.
 */
record CrustMobAnimation(float stride, float movement, float attackTime) {
    private static final int CYCLE = 180;
    private static final int WALK_START = 50;
    private static final int WALK_END = 120;
    private static final int ATTACK_START = 128;

    static CrustMobAnimation sample(CrustWalker mob, float stride, float movement, float age) {
        if (!mob.isShowcase()) {
            long start = mob.attackStart();
            // Elapsed attack time is the game ticks since the attack started plus the partial tick
            // (age minus tickCount); a negative start gives -1, which means no attack.
            float attack = start < 0L ? -1f : mob.level().getGameTime() - start + (age - mob.tickCount);
            return new CrustMobAnimation(stride, movement, attack);
        }
        float phase = age % CYCLE;
        float walk = Mth.clamp(phase - WALK_START, 0f, WALK_END - WALK_START);
        // Movement fades in and out over 8 ticks at each end of the walk. At phase 54, walk is 4
        // and blend is 0.5; in the middle of the walk, blend goes above 1 and is clamped below.
        float blend = Math.min(walk, WALK_END - WALK_START - walk) / 8f;
        float speed = mob.isShard() ? 0.88f : 0.54f;
        float attack = phase - ATTACK_START;

        return new CrustMobAnimation(
                walk * speed,
                Mth.clamp(blend, 0f, 1f) * 0.78f,
                attack >= 0f && attack < mob.attackDuration() ? attack : -1f
        );
    }
}
