/*
 * Implements four measuring tools as a single item class told apart by Kind. On the server, a
 * click on a block runs the reading for that kind and queries the block's energy or fluid
 * capability on the clicked face. The resulting lines go to chat with a short sound. An empty
 * reading produces one "nothing" message in the action bar instead. Every translation key is built
 * from the kind's key through Kind.line.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import ru.zaldeto.azeotrope.block.entity.AutoclaveBlockEntity;
import ru.zaldeto.azeotrope.registry.AzFluids;

/**
 * Измерительные приборы: мультиметр, манометр, ареометр и газоанализатор.
 * Клик по блоку выводит замер игроку.
 */
public class InstrumentItem extends Item {

    /**
     * Fixed at construction; it selects both the measurement and the translation keys.
     */
    private final Kind kind;

    /** Линейка приборов. {@code key} — часть ключей локализации. */
    public enum Kind {
        MULTIMETER("multimeter"),
        MANOMETER("manometer"),
        HYDROMETER("hydrometer"),
        GAS_ANALYSER("gas_analyser");

        public final String key;

        Kind(String key) {
            this.key = key;
        }

        /** Строчка локализации прибора, {@code about}/{@code nothing} и прочие. */
        public String line(String suffix) {
            // For example, MANOMETER.line("nothing") gives
            // "azeotrope.instrument.manometer.nothing".
            return "azeotrope.instrument." + key + "." + suffix;
        }
    }

    public InstrumentItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable(kind.line("about")).withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("azeotrope.instrument.hint").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Клик — замер: строки отчёта уходят в чат, а если замерять нечего — сообщение в строку действий.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        // The client only reports success; every capability lookup and message happens on the
        // server. A click with no player is treated the same way, so nothing is measured.
        if (level.isClientSide || ctx.getPlayer() == null) {
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = ctx.getClickedPos();
        // The switch covers every Kind, so adding a kind forces a matching case here.
        List<Component> report = switch (kind) {
            case MULTIMETER -> electric(ctx);
            case MANOMETER -> pressure(ctx);
            case HYDROMETER -> liquids(ctx);
            case GAS_ANALYSER -> gases(ctx);
        };
        // Passing true sends the message to the action bar and not to chat.
        if (report.isEmpty()) {
            ctx.getPlayer().displayClientMessage(
                    Component.translatable(kind.line("nothing")).withStyle(ChatFormatting.DARK_GRAY), true);
            return InteractionResult.CONSUME;
        }
        for (Component line : report) {
            ctx.getPlayer().displayClientMessage(line, false);
        }
        // With a null player, the sound is played to everyone nearby, including the user.
        level.playSound(null, pos, SoundEvents.NOTE_BLOCK_HAT.value(),
                SoundSource.PLAYERS, 0.4f, 1.9f);
        return InteractionResult.CONSUME;
    }

    // ── замеры ──────────────────────────────────────────────────────────────

    /**
     * Мультиметр: запас энергии и направление обмена.
     */
    private static List<Component> electric(UseOnContext ctx) {
        // The lookup uses the clicked face, so a block with sided storage can give different
        // readings per face.
        IEnergyStorage storage = ctx.getLevel().getCapability(
                Capabilities.EnergyStorage.BLOCK, ctx.getClickedPos(), ctx.getClickedFace());
        if (storage == null) {
            return List.of();
        }
        List<Component> out = new ArrayList<>();
        out.add(Chargeable.line(storage.getEnergyStored(), storage.getMaxEnergyStored())
                .withStyle(ChatFormatting.AQUA));
        // The flow key is chosen from the two flags: both true gives "both", receive only gives
        // "in", extract only gives "out", and neither gives "none".
        String flow = storage.canReceive() && storage.canExtract() ? "both"
                : storage.canReceive() ? "in"
                : storage.canExtract() ? "out" : "none";
        out.add(Component.translatable("azeotrope.instrument.multimeter.flow." + flow).withStyle(ChatFormatting.GRAY));
        return out;
    }

    /**
     * Манометр: давление автоклава, иначе заполненность каждого бака в процентах.
     */
    private static List<Component> pressure(UseOnContext ctx) {
        List<Component> out = new ArrayList<>();
        // The autoclave is checked before the generic fluid capability, so it reports its vessel
        // pressure and never its individual tanks.
        if (ctx.getLevel().getBlockEntity(ctx.getClickedPos()) instanceof AutoclaveBlockEntity autoclave) {
            out.add(Component.translatable("azeotrope.instrument.manometer.vessel", autoclave.pressure())
                    .withStyle(ChatFormatting.AQUA));
            return out;
        }
        IFluidHandler tanks = ctx.getLevel().getCapability(
                Capabilities.FluidHandler.BLOCK, ctx.getClickedPos(), ctx.getClickedFace());
        if (tanks == null) {
            return out;
        }
        for (int i = 0; i < tanks.getTanks(); i++) {
            int capacity = tanks.getTankCapacity(i);
            // Tanks with zero capacity are skipped, which also keeps the division below from
            // dividing by zero.
            if (capacity <= 0) {
                continue;
            }
            // Integer division rounds down, so 750 mB in a 1000 mB tank reads 75. The tank number
            // shown is one-based (i + 1).
            int percent = tanks.getFluidInTank(i).getAmount() * 100 / capacity;
            out.add(Component.translatable("azeotrope.instrument.manometer.fill", i + 1, percent)
                    .withStyle(ChatFormatting.GRAY));
        }
        return out;
    }

    /**
     * Ареометр: только жидкости.
     */
    private static List<Component> liquids(UseOnContext ctx) {
        return probe(ctx, false);
    }

    /**
     * Газоанализатор: только газы.
     */
    private static List<Component> gases(UseOnContext ctx) {
        return probe(ctx, true);
    }

    /**
     * Общий замер для обоих приборов; флаг {@code wantGas} отделяет газы от жидкостей.
     */
    private static List<Component> probe(UseOnContext ctx, boolean wantGas) {
        IFluidHandler tanks = ctx.getLevel().getCapability(
                Capabilities.FluidHandler.BLOCK, ctx.getClickedPos(), ctx.getClickedFace());
        if (tanks == null) {
            return List.of();
        }
        List<Component> out = new ArrayList<>();
        for (int i = 0; i < tanks.getTanks(); i++) {
            FluidStack stack = tanks.getFluidInTank(i);
            // Empty tanks, and fluids whose gas flag does not match the instrument, are skipped.
            // If every tank is filtered out, the result is empty and the "nothing" message is
            // shown.
            if (stack.isEmpty() || AzFluids.isGas(stack.getFluid()) != wantGas) {
                continue;
            }
            // The raw fluid-type density is shown in the line and also decides the lighter/heavier
            // note for gases.
            int density = stack.getFluid().getFluidType().getDensity();
            out.add(Component.translatable(wantGas
                                    ? "azeotrope.instrument.gas_analyser.found"
                                    : "azeotrope.instrument.hydrometer.found",
                            stack.getHoverName(), density)
                    .withStyle(ChatFormatting.AQUA));
            if (wantGas) {
                // A negative density is reported as lighter; zero or more is reported as heavier.
                out.add(Component.translatable(density < 0
                                ? "azeotrope.instrument.gas_analyser.lighter"
                                : "azeotrope.instrument.gas_analyser.heavier")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return out;
    }
}
