/*
 * Handles wrench right-clicks on blocks in the azeotrope:wrenchable tag, both for items in the
 * wrench tag and for items recognised by their registry path. onRightClickBlock filters and
 * cancels the event on both sides, then hands the work to operate on the server only. operate
 * checks the electric wrench's charge and picks dismantle when the player is sneaking, or adjust
 * otherwise. It charges the wrench only when that branch reports success. onTags runs separately
 * after tag reload and logs an error when the block tag resolves to nothing.
 */
package ru.zaldeto.azeotrope;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.item.ElectricWrenchItem;
import ru.zaldeto.azeotrope.registry.AzTags;
import ru.zaldeto.azeotrope.story.OstwaldState;

/**
 * Гаечный ключ. Обычное ПКМ по блоку из метки azeotrope:wrenchable —
 * регулировка: нагрев горелки на ступень вперёд или поворот фасадного или
 * горизонтального блока. Шифт+ПКМ — разборка: блок снимается, а его дроп
 * уходит в инвентарь игрока.
 *
 * Правый клик ловим на HIGHEST и отменяем событие, чтобы сам блок клик уже
 * не обработал.
 */
@EventBusSubscriber(modid = Azeotrope.MODID)
public final class AzWrenchEvents {
    private AzWrenchEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack wrench = event.getItemStack();
        if (!isWrench(wrench)) {
            return;
        }
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(AzTags.WRENCHABLE)) {
            return;
        }
        // Cancelling on the client as well as the server keeps both sides from running the block's
        // own use logic; only the server goes on to change the world.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.isClientSide) {
            return;
        }
        // The cast holds because the client case has already returned.
        operate((ServerLevel) level, pos, state, event.getEntity(), wrench);
    }

    /**
     * Серверная часть ключа: разряженный электрический ключ (вне творческого
     * режима) не работает; иначе блок разбирается или регулируется, а за
     * удачное действие электрический ключ тратит заряд.
     */
    public static boolean operate(ServerLevel level, BlockPos pos, BlockState state, Player player,
                                  ItemStack wrench) {
        ElectricWrenchItem electric = wrench.getItem() instanceof ElectricWrenchItem ew ? ew : null;
        // Creative players (instabuild) skip the charge check, so a drained electric wrench still
        // works for them.
        if (electric != null && !player.getAbilities().instabuild && !electric.powered(wrench)) {
            player.displayClientMessage(Component.translatable("azeotrope.electric_wrench.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        // isSecondaryUseActive is the sneak state, so shift-click dismantles and a plain click
        // adjusts.
        boolean done = player.isSecondaryUseActive()
                ? dismantle(level, pos, state, player, wrench)
                : adjust(level, pos, state, player);
        // Charge is spent only on success; a refused setBlock or an unrotatable block costs
        // nothing.
        if (done && electric != null) {
            electric.consumeUse(wrench, player);
        }
        return done;
    }

    private static boolean isWrench(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // The tag check comes first; the path test below is a fallback for items outside the tag.
        if (stack.is(AzTags.WRENCHES)) {
            return true;
        }
        // Ключи без нашей метки узнаём по пути идентификатора предмета.
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        // For example, "wrench" and "electric_wrench" match by suffix, and "tools/wrench/steel"
        // matches through "wrench/".
        return path.endsWith("wrench") || path.contains("wrench/") || path.contains("_wrench");
    }

    // === Регулировка (обычное ПКМ) =====================================

    private static boolean adjust(Level level, BlockPos pos, BlockState state, Player player) {
        // Burner heat is checked before any facing property, so a burner that also faces somewhere
        // is only ever reheated, never rotated.
        if (state.hasProperty(BurnerBlock.HEAT)) {
            // The index wraps around TEMPERATURES; with four entries, heat 3 becomes (3+1)%4 = 0,
            // so repeated clicks cycle through every level.
            int next = (state.getValue(BurnerBlock.HEAT) + 1) % BurnerBlock.TEMPERATURES.length;
            if (!level.setBlock(pos, state.setValue(BurnerBlock.HEAT, next), Block.UPDATE_ALL)) {
                return false;
            }
            player.displayClientMessage(Component.translatable("azeotrope.burner.set",
                    BurnerBlock.TEMPERATURES[next]).withStyle(ChatFormatting.GOLD), true);
            // A null player sends the sound to everyone nearby, including the clicking player.
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5F, 1.4F);
            return true;
        }
        // Full six-way facing is cycled through next(), while horizontal blocks below turn
        // clockwise among four sides.
        if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction next = next(state.getValue(BlockStateProperties.FACING));
            BlockState rotated = state.setValue(BlockStateProperties.FACING, next);
            if (!level.setBlock(pos, rotated, Block.UPDATE_ALL)) {
                return false;
            }
            // Стороны блока сменились — сбрасываем кэш возможностей на этой позиции.
            level.invalidateCapabilities(pos);
            // Соседи пересчитывают свою форму под новое направление.
            level.getBlockState(pos).updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
            // The direction name goes through its own translation key built from the serialized
            // name, for example azeotrope.direction.north.
            player.displayClientMessage(Component.translatable("azeotrope.wrench.facing",
                    Component.translatable("azeotrope.direction." + next.getSerializedName()))
                    .withStyle(ChatFormatting.AQUA), true);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM, SoundSource.BLOCKS, 0.6F, 1.0F);
            return true;
        }
        // Turns clockwise, north to east to south to west and back; unlike the six-way branch it
        // shows no message.
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            BlockState rotated = state.setValue(BlockStateProperties.HORIZONTAL_FACING,
                    state.getValue(BlockStateProperties.HORIZONTAL_FACING).getClockWise());
            if (!level.setBlock(pos, rotated, Block.UPDATE_ALL)) {
                return false;
            }
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ROTATE_ITEM, SoundSource.BLOCKS, 0.6F, 1.0F);
            return true;
        }
        // Reached when the block has none of the three properties; returning false leaves an
        // electric wrench's charge untouched.
        player.displayClientMessage(Component.translatable("azeotrope.wrench.nothing_to_rotate")
                .withStyle(ChatFormatting.GRAY), true);
        return false;
    }

    private static Direction next(Direction now) {
        Direction[] all = Direction.values();
        // Steps through the enum order DOWN, UP, NORTH, SOUTH, WEST, EAST; EAST (ordinal 5) wraps
        // to (5+1)%6 = 0, DOWN.
        return all[(now.ordinal() + 1) % all.length];
    }

    // === Разборка (шифт + ПКМ) =========================================

    private static boolean dismantle(ServerLevel level, BlockPos pos, BlockState state,
                                     Player player, ItemStack wrench) {
        BlockEntity be = level.getBlockEntity(pos);
        // Drops are computed before removal because they need the block entity and the current
        // state, which are gone once the block is removed.
        List<ItemStack> drops = Block.getDrops(state, level, pos, be, player, wrench);
        if (drops.isEmpty()) {
            // A block whose loot gives nothing still yields one item of itself, so dismantling
            // never simply destroys it.
            drops = List.of(new ItemStack(state.getBlock()));
        }
        // If removal fails the player gets no items, so nothing is duplicated.
        if (!level.removeBlock(pos, false)) {
            return false;
        }
        for (ItemStack drop : drops) {
            // Whatever does not fit in the inventory is dropped as an item entity at the block's
            // position.
            if (!player.addItem(drop)) {
                Block.popResource(level, pos, drop);
            }
        }
        level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.BLOCKS, 0.7F, 1.2F);
        // Частицы и звук разрушения блока.
        level.levelEvent(2001, pos, Block.getId(state));
        // Reports the dismantle to OstwaldState under the key wrench_used, with a translation key
        // and 0 as the last argument.
        OstwaldState.announce(level, pos, "wrench_used", "azeotrope.ostwald.log.wrench_used", 0);
        Azeotrope.LOG.debug("[АЗЕОТРОП] {} снял {} ключом на {}",
                player.getName().getString(), state.getBlock().getDescriptionId(), pos);
        return true;
    }

    // После загрузки меток проверяем, что метка ключа не пуста.
    @SubscribeEvent
    public static void onTags(TagsUpdatedEvent event) {
        // getTag gives an Optional; an absent tag counts as empty through orElse(false).
        boolean any = BuiltInRegistries.BLOCK.getTag(AzTags.WRENCHABLE)
                .map(set -> set.size() > 0).orElse(false);
        if (!any) {
            Azeotrope.LOG.error("[АЗЕОТРОП] Метка azeotrope:wrenchable пуста — "
                    + "ключ не узнает ни одного аппарата. Скорее всего, в ней неизвестный "
                    + "идентификатор: игра отбрасывает такую метку целиком.");
        }
    }
}
