/*
 * A chargeable sword whose stored charge, clamped to 0..CAPACITY in a data component, decides
 * whether it is lit. Lit, it deals more damage, allows sweeps and spends COST per hit made on the
 * server by a non-creative attacker. Static handlers on the event bus rebuild its main-hand attack
 * modifiers from the lit state. When a lit sword lands a direct hit, they spawn sparks and a
 * custom hit sound. They also cancel vanilla attack sounds played at the position of a player
 * holding a lit sword. A weak map shared with the damage handler limits the hit sound to once per
 * attacker per game tick.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import ru.zaldeto.azeotrope.client.EnergySwordHold;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzParticles;
import ru.zaldeto.azeotrope.registry.AzSounds;

@EventBusSubscriber(modid = "azeotrope")
public class EnergySwordItem extends Item implements Chargeable, TooltipBlocks {
    /**
     * With COST this gives 400000 / 2000 = 200 lit hits from a full charge, the figure the
     * tooltip's battery line shows.
     */
    public static final int CAPACITY = 400_000;

    public static final int COST = 2_000;

    /**
     * These are total hit damage values; the modifier adds one less than them on top of the
     * player's base attack damage of 1.
     */
    public static final float DAMAGE_LIT = 10f;
    public static final float DAMAGE_DARK = 2f;

    /**
     * Added to the player's base attack speed of 4, this gives 1.6 attacks per second.
     */
    private static final float SPEED = -2.4f;

    public EnergySwordItem(Properties props) {
        super(props);
    }

    @Override public int chargeCapacity() { return CAPACITY; }

    @Override
    public int chargeOf(ItemStack stack) {
        Integer v = stack.get(AzDataComponents.CHARGE.get());

        // A stack without the component counts as empty, so it is dark.
        return v == null ? 0 : v;
    }

    @Override
    public void setChargeOn(ItemStack stack, int amount) {
        // Clamped, so over-spending just empties it: 1000 - 2000 becomes 0, not -1000.
        stack.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(CAPACITY, amount)));
    }

    /**
     * Any charge above zero counts as lit, so a sword with 1 unit left still hits for the full 10
     * and that hit drains it to 0.
     */
    public boolean lit(ItemStack stack) { return chargeOf(stack) > 0; }

    @Override public boolean isBarVisible(ItemStack stack) { return false; }
    @Override public int getBarColor(ItemStack stack) { return 0x41A6E0; }

    @Override public Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return chargeImage(stack); }

    @SubscribeEvent
    public static void onModifiers(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();

        if (!(stack.getItem() instanceof EnergySwordItem sword)) {
            return;
        }

        float damage = sword.lit(stack) ? DAMAGE_LIT : DAMAGE_DARK;

        event.replaceModifier(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage - 1f, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        event.replaceModifier(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(BASE_ATTACK_SPEED_ID, SPEED, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only the server spends charge, only while lit, and creative players never spend it; the
        // hit itself always counts.
        if (!attacker.level().isClientSide && lit(stack) && !(attacker instanceof Player p && p.getAbilities().instabuild)) {
            setChargeOn(stack, chargeOf(stack) - COST);
        }

        return true;
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();

        if (!(victim.level() instanceof ServerLevel level)) {
            return;
        }

        DamageSource source = event.getSource();

        if (!source.isDirect() || !(source.getEntity() instanceof LivingEntity attacker)) {
            return;
        }

        ItemStack weapon = source.getWeaponItem();

        if (weapon == null || !(weapon.getItem() instanceof EnergySwordItem sword) || !sword.lit(weapon)) {
            return;
        }

        sparks(level, victim, attacker);
        strikeSound(level, victim, attacker);
    }

    /**
     * Keyed weakly by attacker, so entries go away once an entity is no longer referenced
     * elsewhere.
     */
    private static final Map<LivingEntity, Long> LAST_STRIKE = new WeakHashMap<>();

    private static void strikeSound(ServerLevel level, LivingEntity victim, LivingEntity attacker) {
        long now = level.getGameTime();

        // The tick is recorded before the check, so when a sweep damages three mobs in one tick,
        // only the first plays the sound and the other two find last equal to now.
        Long last = LAST_STRIKE.put(attacker, now);

        // One strike sound per attacker per tick.
        if (last != null && last == now) {
            return;
        }

        level.playSound(
                null,
                victim.getX(), victim.getY(0.5), victim.getZ(),
                AzSounds.ENERGY_SWORD_HIT.get(),
                attacker.getSoundSource(),
                1.0f,
                0.92f + level.getRandom().nextFloat() * 0.16f
        );
    }

    private static final Set<SoundEvent> VANILLA_STRIKES = Set.of(
            SoundEvents.PLAYER_ATTACK_STRONG,
            SoundEvents.PLAYER_ATTACK_WEAK,
            SoundEvents.PLAYER_ATTACK_CRIT,
            SoundEvents.PLAYER_ATTACK_SWEEP,
            SoundEvents.PLAYER_ATTACK_KNOCKBACK
    );

    @SubscribeEvent
    public static void onSound(PlayLevelSoundEvent.AtPosition event) {
        // Runs only on the server, for the vanilla player attack sounds listed above.
        if (event.getLevel().isClientSide() || event.getSound() == null || !VANILLA_STRIKES.contains(event.getSound().value())) {
            return;
        }

        Vec3 at = event.getPosition();

        for (Player player : event.getLevel().players()) {
            ItemStack held = player.getMainHandItem();

            // A squared distance under 1e-6 means the sound was played within 0.001 blocks of that
            // player, that is, at the player's own position; the first such lit holder cancels the
            // sound.
            if (!(player.position().distanceToSqr(at) < 1.0e-6) || !(held.getItem() instanceof EnergySwordItem sword) || !sword.lit(held)) {
                continue;
            }

            event.setCanceled(true);

            return;
        }
    }

    private static final int SPARKS = 12;

    private static void sparks(ServerLevel level, LivingEntity victim, LivingEntity attacker) {
        // Horizontal direction from attacker to victim; if they overlap, the attacker's flat look
        // direction is used, and if that is also near zero, +X.
        Vec3 away = victim.position().subtract(attacker.position()).multiply(1, 0, 1);

        if (away.lengthSqr() < 1.0e-4) {
            away = attacker.getLookAngle().multiply(1, 0, 1);
        }

        away = away.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : away.normalize();

        // Perpendicular to away in the horizontal plane, used to fan sparks sideways.
        Vec3 side = new Vec3(-away.z, 0, away.x);

        // Places the spawn point just outside the victim's side facing the attacker: a 0.6-wide
        // mob gives reach 0.35.
        double reach = victim.getBbWidth() * 0.5 + 0.05;
        double x = victim.getX() - away.x * reach;
        double y = victim.getY(0.6);
        double z = victim.getZ() - away.z * reach;

        RandomSource random = level.getRandom();

        for (int i = 0; i < SPARKS; i++) {
            double back = 0.04 + random.nextDouble() * 0.16;
            double wide = (random.nextDouble() * 2 - 1) * 0.32;
            double up = random.nextDouble() * 0.24 - 0.04;

            // With a count of 0 the three offsets act as a motion vector scaled by 1.0. Each spark
            // flies back toward the attacker at 0.04–0.2, sideways up to ±0.32 and vertically from
            // -0.04 to 0.2.
            level.sendParticles(
                    AzParticles.ENERGY_SPARK.get(),
                    x + (random.nextDouble() - 0.5) * 0.2,
                    y + (random.nextDouble() - 0.5) * 0.3,
                    z + (random.nextDouble() - 0.5) * 0.2,
                    0,
                    -away.x * back + side.x * wide,
                    up,
                    -away.z * back + side.z * wide,
                    1.0
            );
        }
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        // Sweep is the only ability granted, and only while lit.
        return ability == ItemAbilities.SWORD_SWEEP && lit(stack);
    }

    @Override
    public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
        // Creative players cannot break blocks by swinging this sword.
        return !player.isCreative();
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        List<Component> lines = List.of(
                Component.translatable("azeotrope.energy_sword.what"),
                Component.translatable(lit(stack) ? "azeotrope.energy_sword.damage_lit" : "azeotrope.energy_sword.damage_dark", (int) DAMAGE_LIT, (int) DAMAGE_DARK)
        );

        List<Component> more = List.of(
                Component.translatable("azeotrope.energy_sword.cost", Chargeable.number(COST)),
                Component.translatable("azeotrope.energy_sword.battery", CAPACITY / COST),
                Component.translatable("azeotrope.energy_sword.sweep"),
                Component.translatable("azeotrope.energy_sword.empty")
        );

        return List.of(InfoTooltip.folded(0x41A6E0, lines, more, "azeotrope.energy_sword.more"));
    }

    /**
     * Builds a new stack already at full capacity.
     */
    public ItemStack full() {
        ItemStack stack = new ItemStack(this);

        setChargeOn(stack, CAPACITY);

        return stack;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(EnergySwordHold.INSTANCE);
    }
}
