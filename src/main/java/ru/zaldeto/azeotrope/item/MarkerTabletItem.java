/*
 * Edible tablet: use starts eating at once, and after 16 ticks of the eat animation the finish
 * hook runs. On the server it hands the player to PharmaReport.tolerance; it also plays an eating
 * sound and removes one tablet unless the player is in creative mode. Its tooltip is a pharma card
 * that adds onset and cost rows only while shift is held. A fiction veracity label is appended
 * when the config option allows.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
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

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.world.PharmaReport;

/**
 * Маркирующая таблетка: съедается и передаётся в {@link PharmaReport#tolerance}.
 */
public class MarkerTabletItem extends Item implements PulsingName {
    public static final int COLOUR = 0x8FD6B0;

    public MarkerTabletItem(Properties props) {
        super(props);
    }

    @Override
    public int pulseColour(ItemStack stack) {
        return COLOUR;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Use time in ticks before finishUsingItem is called.
        return 16;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Starts the use immediately with no hunger or other checks.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Non-player users get no effect, and the stack is returned unchanged.
        if (entity instanceof Player player) {
            // Only the report is limited to the server; the sound and the stack shrink run without
            // a side check.
            if (!level.isClientSide) {
                PharmaReport.tolerance(player);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.GENERIC_EAT,
                    SoundSource.PLAYERS, 0.5f, 1.4f);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return stack;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Shift state is read each time the card is built. When it is held, onset and cost are
        // filled and the "more" prompt is null; otherwise the reverse holds, so the card carries
        // exactly one of the two.
        boolean open = PharmaTooltip.shiftDown();
        return Optional.of(new PharmaTooltip(COLOUR,
                Component.translatable("azeotrope.marker_tablet.effect"),
                Component.translatable("azeotrope.marker_tablet.duration"),
                open ? Component.translatable("azeotrope.marker_tablet.onset") : null,
                open ? Component.translatable("azeotrope.marker_tablet.cost") : null,
                open ? null : Component.translatable("azeotrope.pharma.more")));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        if (AzConfig.SHOW_VERACITY_TOOLTIPS.get()) {
            lines.add(Veracity.FICTION.label());
        }
    }
}
