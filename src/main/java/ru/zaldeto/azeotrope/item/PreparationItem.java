/*
 * Makes an injector item that applies one Preparation to the player when a 32-tick use finishes.
 * use starts the hold, and onUseTick plays the plunger sound once when 4 ticks remain. On the
 * server, finishUsingItem reads the stack's purity, applies chelation for CHELATE, records the
 * dose in the player's Pharma state with the game time, then removes one item unless the player is
 * in creative. Tooltips show an image built from the preparation's onset, decline end and rebound
 * end, a purity row and, when the config enables it, a veracity label.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.chem.Preparation;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.client.InjectorHold;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.world.Organ;
import ru.zaldeto.azeotrope.world.Pharma;

/** An injector holding one preparation. */
public class PreparationItem extends Item implements TooltipBlocks, PulsingName {

    /** Purity assumed when the stack carries none. */
    public static final float DEFAULT_PURITY = 0.75F;
    /** Chelation amount at 100% purity. */
    private static final int CHELATE_HEAL = 8;
    /** Remaining use ticks at which the plunger sound plays. */
    private static final int CLICK_AT = 4;

    private final Preparation preparation;

    public PreparationItem(Properties props, Preparation preparation) {
        super(props);
        this.preparation = preparation;
    }

    public Preparation preparation() { return preparation; }

    /**
     * The pulse colour is the preparation's own and does not depend on the stack.
     */
    @Override public int pulseColour(ItemStack stack) { return preparation.nameColour(); }

    /** Stored purity, clamped to [0.05, 1]; the default when none is stored. */
    public static float purityOf(ItemStack injector) {
        Float stored = injector.get(AzDataComponents.PURITY.get());
        // Example: a stored 1.4 reads as 1.0 and a stored 0.01 as 0.05, while a stack with nothing
        // stored gets 0.75.
        return stored == null ? DEFAULT_PURITY : Math.max(0.05F, Math.min(1.0F, stored));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }

    /**
     * onUseTick counts the remaining ticks down from this value toward CLICK_AT.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The hold starts at once, and the effect lands in finishUsingItem after the full
        // duration.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    /** Plays the plunger sound once, shortly before the use finishes. */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        // remaining counts down from 32, so the click falls 28 ticks into the hold, with pitch
        // randomised in [0.95, 1.05).
        if (remaining == CLICK_AT && entity instanceof Player player) {
            level.playSound(player, player.getX(), player.getY(), player.getZ(),
                    AzSounds.INJECTOR_USE.get(), SoundSource.PLAYERS,
                    1.0F, 0.95F + level.random.nextFloat() * 0.1F);
        }
    }

    /** The held pose comes from {@code InjectorHold}. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(InjectorHold.INSTANCE);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // For a non-player user nothing is applied and the stack is left as it is.
        if (!(entity instanceof Player player)) return stack;
        if (!level.isClientSide) {
            float purity = purityOf(stack);
            Pharma pharma = Pharma.of(player);
            // chelation is applied before the dose is taken
            if (preparation == Preparation.CHELATE) pharma.chelate(Math.round(CHELATE_HEAL * purity));
            // The dose uses the same clamped purity plus the current game time.
            pharma.take(preparation, purity, level.getGameTime());
        }
        // Creative players keep the injector. Everyone else loses one, and the same, now smaller,
        // stack is returned.
        if (player.getAbilities().instabuild) return stack;
        stack.shrink(1);
        return stack;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Shift decides which optional rows are filled. The onset row divides ticks by 20 with
        // integer division, so an onset of 30 ticks shows 1.
        boolean expanded = PharmaTooltip.shiftDown();
        // rebound is shown only when it lasts past the decline
        int active = preparation.declineEnd() - preparation.onset();
        // Example: onset 40, decline end 400 and rebound end 600 give active 360 and rebound 200.
        // A rebound end at or before the decline end gives 0 or less, and the single-duration
        // line.
        int rebound = preparation.reboundEnd() - preparation.declineEnd();
        Component duration = rebound > 0
                ? Component.translatable("azeotrope.pharma.active_rebound",
                PharmaTooltip.clock(active), PharmaTooltip.clock(rebound))
                : Component.translatable("azeotrope.pharma.active", PharmaTooltip.clock(active));
        // onset and organ cost only when expanded
        return Optional.of(new PharmaTooltip(
                preparation.nameColour(),
                Component.translatable(preparation.effectKey()),
                duration,
                expanded ? Component.translatable("azeotrope.pharma.onset",
                        preparation.onset() / 20) : null,
                expanded ? organLine() : null,
                expanded ? null : Component.translatable("azeotrope.pharma.more"),
                true));
    }

    /** Organ cost line: the organ icon (all of them for APEX), then the cost text. */
    private Component organLine() {
        MutableComponent line = Component.empty();
        // The APEX branch runs only when organ() is null. Any other preparation without an organ
        // gets just the cost text.
        if (preparation.organ() != null) line.append(preparation.organ().icon()).append(" ");
        else if (preparation == Preparation.APEX) { // every organ at once
            // Icons appear in Organ.values() order.
            for (Organ organ : Organ.values()) line.append(organ.icon());
            line.append(" ");
        }
        return line.append(Component.translatable(preparation.costKey()));
    }

    /** A separate purity row for this injector. */
    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // The row uses the clamped purity, so a stack with nothing stored shows 75%.
        return List.of(new PurityTooltip(purityOf(stack)));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        // Every preparation is labelled FICTION, whatever its own data, and only when the config
        // flag is on.
        if (AzConfig.SHOW_VERACITY_TOOLTIPS.get()) tip.add(Veracity.FICTION.label());
    }
}
