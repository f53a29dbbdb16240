/*
 * Turns right-click into a thrown or cooked grenade. use() throws a contact grenade at once; for
 * the fuse and sticky kinds it starts a use instead. onUseTick counts the cook from the remaining
 * use ticks and sets the grenade off in the hand once the 80-tick burn is used up. releaseUsing
 * throws it with whatever fuse is left and a speed that grows with the cook. Every path arms a
 * BavariumGrenadeEntity with a fuse and the kind on the server, and spends one item unless the
 * player builds instantly.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.entity.BavariumGrenadeEntity;

/**
 * Bavarium grenade.
 *
 * <p>A <em>fuse</em> or <em>sticky</em> grenade is cooked: hold right-click and it is thrown on release, with
 * the fuse left over from the cook and a throw that gets stronger the longer it was held. Held too long, it goes
 * off in the hand. A <em>contact</em> grenade is thrown at once on right-click.
 */
public class BavariumGrenadeItem extends Item implements TooltipBlocks {

    /**
     * Fixed at construction; it picks the tooltip text and whether use() cooks, and both throwIt
     * and blowInHand pass it to the entity through arm.
     */
    private final Kind kind;
    /** True for the contact kind, which is thrown without cooking. */
    private final boolean contact;

    /** Fuse in ticks of a grenade that has not been cooked. */
    private static final int COOK_FULL = 80;
    /**
     * Use duration reported to the game; it is longer than COOK_FULL, so the in-hand blast at 80
     * cooked ticks comes before the use can run out.
     */
    private static final int FUSE_TICKS = 120;

    /** Speed multiplier for a cooked throw. */
    public static final float THROW = 1.7f;

    /** How a grenade is thrown, and how long it burns. */
    public enum Kind {
        FUSE,
        CONTACT,
        STICKY
    }

    public BavariumGrenadeItem(boolean contact, Properties properties) {
        // true maps to CONTACT and false to FUSE, so a STICKY grenade can only be made through the
        // Kind constructor.
        this(contact ? Kind.CONTACT : Kind.FUSE, properties);
    }

    public BavariumGrenadeItem(Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
        this.contact = kind == Kind.CONTACT;
    }

    /** True for the contact kind. */
    public boolean contact() {
        return contact;
    }

    /** How this grenade is thrown and how long it burns. */
    public Kind kind() {
        return kind;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // Burn value passed as the argument to the fuse and sticky description lines.
        int contactBurn = 4;
        List<Component> what = new ArrayList<>();
        List<Component> how = new ArrayList<>();
        switch (kind) {
            case CONTACT -> {
                what.add(Component.translatable("azeotrope.grenade.what.contact"));
                how.add(Component.translatable("azeotrope.grenade.throw.contact"));
            }
            case STICKY -> {
                what.add(Component.translatable("azeotrope.grenade.what.sticky", contactBurn));
                how.add(Component.translatable("azeotrope.grenade.cook"));
                how.add(Component.translatable("azeotrope.grenade.throw"));
                how.add(Component.translatable("azeotrope.grenade.unstick"));
            }
            // Covers FUSE.
            default -> {
                what.add(Component.translatable("azeotrope.grenade.what.fuse", contactBurn));
                how.add(Component.translatable("azeotrope.grenade.cook"));
                how.add(Component.translatable("azeotrope.grenade.throw"));
            }
        }
        // Added for every kind, after that kind's own lines.
        how.add(Component.translatable("azeotrope.grenade.dirt"));
        // The blast card of power 6 comes first, then the folded info card in the Bavarium accent
        // colour.
        return List.of(new BlastTooltip(6.0f), InfoTooltip.folded(BavariumTools.COLOUR, what,
                how, "azeotrope.grenade.more"));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Veracity.FICTION.label());
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return FUSE_TICKS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (contact) {
            // Thrown uncooked with the full 80-tick fuse at speed 1.445, the same as a release
            // after 10 cooked ticks: (0.6 + 0.25) × 1.7.
            throwIt(level, player, stack, COOK_FULL);
            spend(player, stack);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LEVER_CLICK, SoundSource.PLAYERS, 0.6f, 1.4f);
        // Starts the cook; the game then calls onUseTick each tick and releaseUsing when the
        // button is let go.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        // remaining counts down from FUSE_TICKS (120), so cooked is the number of ticks held:
        // remaining 90 gives cooked 30 and burn 50.
        int cooked = getUseDuration(stack, entity) - remaining;
        int burn = COOK_FULL - cooked;
        // Over the last ten ticks before it goes off: a hiss every other tick.
        if (burn <= 10 && burn > 0 && cooked % 2 == 0) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.9f);
        }
        // Only the server spawns the blast, and stopUsingItem then ends the use.
        if (burn <= 0 && !level.isClientSide && entity instanceof Player player) {
            blowInHand(level, player, stack);
            entity.stopUsingItem();
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (!(entity instanceof Player player)) {
            return;
        }
        int cooked = getUseDuration(stack, entity) - remaining;
        // Fuse left over from the cook, never below 1: a release after 30 ticks leaves 50.
        int fuse = Math.max(1, COOK_FULL - cooked);
        // Each cooked tick adds 1/40, capped at 0.5, so speed rises from 1.02 with no cook to 1.87
        // from 20 ticks on; 30 ticks gives (0.6 + 0.5) × 1.7 = 1.87.
        float speed = (0.6f + Math.min(0.5f, cooked / 40.0f)) * THROW;
        throwIt(level, player, stack, fuse, speed);
        spend(player, stack);
    }

    private void throwIt(Level level, Player player, ItemStack stack, int fuse) {
        throwIt(level, player, stack, fuse, 1.445f);
    }

    private void throwIt(Level level, Player player, ItemStack stack, int fuse, float speed) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.6f, 0.9f);
        // playSound is called on both sides, but the entity and the stat are only made on the
        // server.
        if (level.isClientSide) {
            return;
        }
        BavariumGrenadeEntity grenade = new BavariumGrenadeEntity(level, player);
        // A single-item copy, taken before spend shrinks the held stack, so a last grenade is not
        // copied as an empty stack.
        grenade.setItem(stack.copyWithCount(1));
        grenade.arm(fuse, kind);
        // Aimed along the player's view with no pitch offset and an inaccuracy of 1.0.
        grenade.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, speed, 1.0f);
        level.addFreshEntity(grenade);
        player.awardStat(Stats.ITEM_USED.get(this));
    }

    /** Cooked too long: the grenade goes off at the thrower's head. */
    private void blowInHand(Level level, Player player, ItemStack stack) {
        BavariumGrenadeEntity grenade = new BavariumGrenadeEntity(level, player);
        grenade.setItem(stack.copyWithCount(1));
        // A one-tick fuse, set just below eye height with no motion, so it bursts where the player
        // holds it.
        grenade.arm(1, kind);
        grenade.setPos(player.getX(), player.getEyeY() - 0.2, player.getZ());
        grenade.setDeltaMovement(0.0, 0.0, 0.0);
        level.addFreshEntity(grenade);
        spend(player, stack);
    }

    private static void spend(Player player, ItemStack stack) {
        // Players who build instantly keep the grenade.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }
}
