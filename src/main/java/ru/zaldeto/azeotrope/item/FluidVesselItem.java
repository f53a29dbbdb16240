/*
 * A container item that records one fluid as a registry id and an amount in two data components.
 * Right-clicking a block that exposes a fluid handler either draws up to capacity when the vessel
 * is empty or pours its contents into the block when it is full. Drawing accepts only gases or
 * only liquids, depending on the vessel's gaseous flag. contents() turns the components back into
 * a fluid stack and gives an empty result for anything missing or unknown; the name, tooltip image
 * and hover text all read from it.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import ru.zaldeto.azeotrope.chem.FluidFacts;
import ru.zaldeto.azeotrope.chem.FormulaTooltip;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

public class FluidVesselItem extends Item {
    /**
     * Half a bucket in fluid-stack units, where a bucket is 1000.
     */
    public static final int VOLUME = 500;

    private final boolean gaseous;

    public FluidVesselItem(Properties props, boolean gaseous) {
        super(props);

        this.gaseous = gaseous;
    }

    public boolean gaseous() { return gaseous; }

    public int capacity() { return VOLUME; }

    /**
     * Refusal message key chosen by the kind of vessel.
     */
    protected String refusal() { return gaseous ? "azeotrope.vessel.not_gas" : "azeotrope.vessel.not_liquid"; }

    public ItemStack emptied(ItemStack full) { return new ItemStack(AzItems.EMPTY_CAPSULE.get()); }

    /**
     * A fluid fits only when its gas status matches this vessel's kind.
     */
    public boolean accepts(Fluid fluid) { return AzFluids.isGas(fluid) == gaseous; }

    public static ItemStack of(ItemStack template, FluidStack contents, int amount) {
        // Copies the template so its other components carry over, forces a count of 1 and records
        // the given amount rather than the contents' own amount.
        ItemStack out = template.copy();

        out.setCount(1);

        out.set(AzDataComponents.GAS.get(), BuiltInRegistries.FLUID.getKey(contents.getFluid()).toString());
        out.set(AzDataComponents.GAS_AMOUNT.get(), amount);

        return out;
    }

    public static void set(ItemStack stack, Fluid fluid, int amount) {
        stack.set(AzDataComponents.GAS.get(), BuiltInRegistries.FLUID.getKey(fluid).toString());
        stack.set(AzDataComponents.GAS_AMOUNT.get(), amount);
    }

    public static void empty(ItemStack stack) {
        // Removing both components makes contents() report empty.
        stack.remove(AzDataComponents.GAS.get());
        stack.remove(AzDataComponents.GAS_AMOUNT.get());
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Player player = ctx.getPlayer();

        if (player == null) {
            return InteractionResult.PASS;
        }

        Level level = ctx.getLevel();

        // Looks up the handler on the clicked face; blocks without one pass the click through.
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, ctx.getClickedPos(), ctx.getClickedFace());

        if (target == null) {
            return InteractionResult.PASS;
        }

        if (level.isClientSide) {
            // The client only reports success; the server does the actual transfer.
            return InteractionResult.SUCCESS;
        }

        ItemStack self = ctx.getItemInHand();
        FluidStack inside = contents(self);

        return inside.isEmpty() ? draw(ctx, player, self, target) : pour(ctx, player, self, inside, target);
    }

    private InteractionResult pour(UseOnContext ctx, Player player, ItemStack self, FluidStack inside, IFluidHandler target) {
        // Fills for real without a simulated check first; a target that takes nothing leaves the
        // vessel untouched and shows a no-room message.
        int moved = target.fill(inside.copy(), IFluidHandler.FluidAction.EXECUTE);

        if (moved <= 0) {
            say(player, "azeotrope.vessel.no_room", inside.getHoverName(), ChatFormatting.GOLD);

            return InteractionResult.CONSUME;
        }

        // A partial pour keeps the remainder in the poured vessel under the same fluid.
        ItemStack poured = self.getCount() > 1 ? self.split(1) : self;

        // Example: with 500 inside and 300 accepted, the poured vessel keeps the same fluid at
        // 200.
        if (moved >= inside.getAmount()) {
            empty(poured);
        } else {
            set(poured, inside.getFluid(), inside.getAmount() - moved);
        }

        // A vessel split from a stack goes to the inventory, or is dropped at the player if there
        // is no room.
        if (poured != self && !player.getInventory().add(poured)) {
            player.drop(poured, false);
        }

        sound(ctx, SoundEvents.BUCKET_EMPTY, 1.3f);

        say(player, "azeotrope.vessel.poured", inside.getHoverName(), ChatFormatting.GRAY);

        return InteractionResult.CONSUME;
    }

    private InteractionResult draw(UseOnContext ctx, Player player, ItemStack self, IFluidHandler target) {
        // Simulated first, so a fluid of the wrong kind is refused without being removed from the
        // block.
        FluidStack peek = target.drain(capacity(), IFluidHandler.FluidAction.SIMULATE);

        if (peek.isEmpty()) {
            return InteractionResult.PASS;
        }

        if (!accepts(peek.getFluid())) {
            say(player, refusal(), peek.getHoverName(), ChatFormatting.GOLD);

            return InteractionResult.CONSUME;
        }

        // The real drain can return less than the simulated one, or nothing, which passes.
        FluidStack got = target.drain(capacity(), IFluidHandler.FluidAction.EXECUTE);

        if (got.isEmpty()) {
            return InteractionResult.PASS;
        }

        // Built from self before shrinking, because copying a stack already shrunk to zero would
        // give an empty result.
        ItemStack filled = of(self, got, got.getAmount());

        self.shrink(1);

        if (!player.getInventory().add(filled)) {
            player.drop(filled, false);
        }

        sound(ctx, SoundEvents.BUCKET_FILL, 1.2f);

        say(player, "azeotrope.vessel.drawn", got.getHoverName(), ChatFormatting.GRAY);

        return InteractionResult.CONSUME;
    }

    private static void sound(UseOnContext ctx, SoundEvent event, float pitch) {
        ctx.getLevel().playSound(null, ctx.getClickedPos(), event, SoundSource.PLAYERS, 0.7f, pitch);
    }

    private static void say(Player player, String key, Component what, ChatFormatting colour) {
        player.displayClientMessage(Component.translatable(key, what).withStyle(colour), true);
    }

    public static FluidStack contents(ItemStack stack) {
        // Both components must be present with a positive amount.
        String id = stack.get(AzDataComponents.GAS.get());
        Integer amount = stack.get(AzDataComponents.GAS_AMOUNT.get());

        if (id == null || amount == null || amount <= 0) {
            return FluidStack.EMPTY;
        }

        ResourceLocation key = ResourceLocation.tryParse(id);

        if (key == null) {
            return FluidStack.EMPTY;
        }

        // An unknown id resolves to the registry's default empty fluid, which also counts as no
        // contents.
        Fluid fluid = BuiltInRegistries.FLUID.get(key);

        if (fluid == Fluids.EMPTY) {
            return FluidStack.EMPTY;
        }

        return new FluidStack(fluid, amount);
    }

    @Override
    public Component getName(ItemStack stack) {
        FluidStack inside = contents(stack);

        if (inside.isEmpty()) {
            return super.getName(stack);
        }

        // A filled vessel uses the item's ".filled" key with the fluid's name inserted.
        return Component.translatable(getDescriptionId() + ".filled", inside.getHoverName());
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        String formula = FluidFacts.formulaOf(contents(stack));

        // No tooltip image when no formula is known for the contents.
        return formula == null ? Optional.empty() : Optional.of(new FormulaTooltip(formula));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        FluidStack inside = contents(stack);

        if (inside.isEmpty()) {
            lines.add(Component.translatable(getDescriptionId() + ".empty").withStyle(ChatFormatting.DARK_GRAY));

            return;
        }

        lines.add(Component.translatable("azeotrope.vessel.amount", inside.getAmount()).withStyle(ChatFormatting.GRAY));

        FluidFacts.describe(inside, lines);

        // The pour hint is shown only for liquid vessels; gas vessels instead say lighter or
        // heavier, with a negative fluid density counting as lighter.
        if (!gaseous) {
            lines.add(Component.translatable("azeotrope.vessel.pour").withStyle(ChatFormatting.DARK_GRAY));
        }

        if (gaseous) {
            int density = inside.getFluid().getFluidType().getDensity();

            lines.add(Component.translatable(density < 0 ? "azeotrope.gas_capsule.lighter" : "azeotrope.gas_capsule.heavier").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
