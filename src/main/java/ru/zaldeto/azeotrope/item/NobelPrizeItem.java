/*
 * Medal item whose laureate name is a data component. award() builds a stack with the name set,
 * and a set name turns on the glint and the awarded tooltip line. A take sound plays on the server
 * when the medal becomes the selected item or is picked up. Both paths write the current game time
 * into the shared HELD map keyed by player UUID. inventoryTick compares against that time to tell
 * a fresh grab from continued holding.
 */
package ru.zaldeto.azeotrope.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * Нобелевская медаль.
 *
 * <p>Имя лауреата хранится в {@link AzDataComponents#LAUREATE}. Медаль
 * звучит, когда её берут в руку и когда подбирают.</p>
 */
@EventBusSubscriber(modid = "azeotrope")
public class NobelPrizeItem extends Item implements TooltipBlocks {
    private static final int GOLD = 0xE8C15A;

    public NobelPrizeItem(Properties props) {
        super(props);
    }

    /** Имя лауреата или null, если медаль не вручена. */
    public static String laureate(ItemStack stack) {
        return stack.get(AzDataComponents.LAUREATE.get());
    }

    /** Медаль с именем лауреата. */
    public static ItemStack award(String name) {
        // Creates a fresh one-item stack carrying the given name as its laureate.
        ItemStack stack = new ItemStack(AzItems.NOBEL_PRIZE.get());
        stack.set(AzDataComponents.LAUREATE.get(), name);
        return stack;
    }

    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy().withStyle(s -> s.withColor(TextColor.fromRgb(GOLD)));
    }

    /**
     * Последний игровой тик, в который игрок держал медаль в руке
     * или подобрал её.
     */
    private static final Map<UUID, Long> HELD = new HashMap<>();

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity,
                              int slot, boolean selected) {
        // Only the server and only the selected slot count; a medal sitting elsewhere in the
        // inventory never updates HELD.
        if (level.isClientSide || !selected
                || !(entity instanceof Player player)) {
            return;
        }
        long now = level.getGameTime();
        // put returns the previous tick. Holding through ticks 100, 101 and 102 plays one sound at
        // 100, while switching away and back at tick 110 gives 110 - 102 = 8 > 1 and plays it
        // again.
        Long last = HELD.put(player.getUUID(), now);
        // Звук только когда медаль снова взята в руку, а не каждый тик
        if (last == null || now - last > 1) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    AzSounds.MEDAL_TAKE.get(), SoundSource.PLAYERS, 0.8f, 1f);
        }
    }

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post event) {
        // Tests the stack as it was before pickup, which still holds the medal even if the ground
        // stack was fully taken.
        if (event.getOriginalStack().getItem() instanceof NobelPrizeItem
                && !event.getPlayer().level().isClientSide) {
            Player player = event.getPlayer();
            // Stamping HELD here matters if the medal lands in the selected slot: an inventoryTick
            // one tick later sees a gap of 1 and stays silent instead of playing a second sound.
            HELD.put(player.getUUID(), player.level().getGameTime());
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    AzSounds.MEDAL_TAKE.get(), SoundSource.PLAYERS, 0.8f, 1f);
        }
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return laureate(stack) != null;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        String name = laureate(stack);
        // The visible part shows the field line and either the unawarded line or the awarded line
        // with the name; the reason line appears only when unfolded.
        return List.of(InfoTooltip.folded(
                GOLD,
                List.of(
                        Component.translatable("azeotrope.nobel.field"),
                        name == null
                                ? Component.translatable("azeotrope.nobel.unawarded")
                                : Component.translatable("azeotrope.nobel.awarded", name)),
                List.of(Component.translatable("azeotrope.nobel.reason")),
                "azeotrope.nobel.more"));
    }
}
