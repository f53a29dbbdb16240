/*
 * Runs a bucket item for one fluid whose tooltip text and formula image come from FluidFacts,
 * always working on a 1000-unit stack of that fluid. Use goes through the normal bucket logic.
 * When that logic hands back an empty bucket, it is swapped for an empty capsule of the same
 * count, and any other result is returned unchanged.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.chem.FluidFacts;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Капсула с жидкостью — ведро, которое после выливания становится пустой капсулой. */
public class CapsuleItem extends BucketItem {

    /** Жидкость в капсуле. */
    public Fluid content() {
        // Returns the fluid that BucketItem keeps in its content field.
        return content;
    }

    public CapsuleItem(Fluid fluid, Item.Properties properties) {
        super(fluid, properties);
    }

    /** Формула жидкости, если она известна. */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // 1000 units, one bucket's worth, stand for the capsule's contents. Without a known
        // formula no tooltip image is shown.
        String formula = FluidFacts.formulaOf(new FluidStack(content, 1000));
        return formula == null ? Optional.empty() : Optional.of(new FormulaTooltip(formula));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // FluidFacts fills in the text, and the default bucket tooltip lines are not added.
        FluidFacts.describe(new FluidStack(content, 1000), tooltip);
    }

    /** Вылитая капсула возвращается пустой капсулой, а не ведром. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = super.use(level, player, hand);
        ItemStack bucket = result.getObject();
        // Results such as a filled capsule or an unchanged stack are returned untouched. Only an
        // empty bucket is replaced.
        if (!bucket.is(Items.BUCKET)) {
            return result;
        }
        // Keeps the result type and the stack count of the bucket.
        return new InteractionResultHolder<>(result.getResult(),
                new ItemStack(AzItems.EMPTY_CAPSULE.get(), bucket.getCount()));
    }
}
