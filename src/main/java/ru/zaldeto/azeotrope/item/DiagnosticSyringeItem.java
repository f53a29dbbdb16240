package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.world.PharmaReport;

/**
 * Diagnostic syringe: draws a sample from a player (yourself on use, another player
 * on right-click) and shows the organ report. It does no harm.
 *
 * Using it isn't free:
 *   • every use outside of creative wears down one point of durability;
 *   • a 20-tick cooldown after each draw — against spam.
 */
public class DiagnosticSyringeItem extends Item implements PulsingName {

    /** Cooldown after a draw in ticks (~1 sec). Against spam. */
    private static final int COOLDOWN = 20;

    public DiagnosticSyringeItem(Properties p) {
        super(p);
    }

    @Override
    public int pulseColour(ItemStack s) { return 0x2FBF71; }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        boolean shift = PharmaTooltip.shiftDown();
        // With shift the report and cost lines are shown and the "more" hint is hidden; without
        // shift it is the other way round. The cost line shows the max durability, the number of
        // draws a new syringe holds.
        return Optional.of(new PharmaTooltip(0x2FBF71,
                Component.translatable("azeotrope.syringe.effect"),
                Component.translatable("azeotrope.syringe.use"),
                shift ? Component.translatable("azeotrope.syringe.report") : null,
                shift ? Component.translatable("azeotrope.syringe.cost",
                        stack.getMaxDamage()) : null,
                shift ? null : Component.translatable("azeotrope.syringe.more"), true));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        tip.add(Veracity.SIMPLIFIED.label());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.getItemInHand(hand);
        // Only the server runs the draw, so the report, sound, cooldown and wear happen once; the
        // client only gets the swing.
        if (!level.isClientSide) {
            draw(stack, user, user, hand);
        }
        // Swing on the client to show it worked.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player user, LivingEntity target,
                                                  InteractionHand hand) {
        // Only players can be sampled; any other entity gets PASS, so the click falls through to
        // the entity's own interaction.
        if (target instanceof Player patient) {
            // Both sides return success so the hand swings, but only the server side draws.
            if (!user.level().isClientSide) {
                draw(stack, user, patient, hand);
            }
            return InteractionResult.sidedSuccess(user.level().isClientSide);
        }
        return InteractionResult.PASS;
    }

    /**
     * The draw itself: runs the organ report for the patient, sets the cooldown and,
     * outside of creative, wears the durability.
     */
    private void draw(ItemStack syringe, Player user, Player patient, InteractionHand hand) {
        // The report is run before the cooldown and wear, so a draw that breaks the syringe on its
        // last point still shows its report.
        PharmaReport.organs(user, patient);
        // Sound of a liquid being pulled into a syringe — the bottle-fill tone fits the
        // "sample drawn" meaning. Played at the patient.
        user.level().playSound(null, patient.blockPosition(),
                SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS,
                0.6f, 1.6f);
        // The cooldown is set in creative too; only the durability cost is skipped there.
        user.getCooldowns().addCooldown(this, COOLDOWN);
        // The hand picks the slot, so a syringe broken in the off hand is removed from that slot
        // and not from the main hand.
        if (!user.getAbilities().instabuild) {
            syringe.hurtAndBreak(1, user,
                    hand == InteractionHand.MAIN_HAND
                            ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
    }
}
