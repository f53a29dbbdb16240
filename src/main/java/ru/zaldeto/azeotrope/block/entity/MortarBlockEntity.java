/*
 * A grinding station that holds up to four portions of one raw item and counts clicks (strokes)
 * against a grinding recipe looked up from the item. insert adds one item at a time. grind plays a
 * sound and particles, and once the recipe's stroke count is reached it uses one portion and gives
 * one result. Each change goes through sync, which copies the portion count into the block's FILL
 * property and sends the entity data to clients. Contents and strokes are saved, and the same data
 * forms the client update tag.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.MortarBlock;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzRecipes;

/**
 * Ступа. Сырьё кладётся порциями, каждый клик — штрих; набрав штрихов по рецепту,
 * порция превращается в результат. Звук берёт «питч» {@code 0.9 + 0.05 * strokes}.
 */
public class MortarBlockEntity extends BlockEntity {
    /**
     * canAccept stops the count here, so sync writes only values from 0 to 4 into FILL.
     */
    public static final int MAX_PORTIONS = 4;

    /**
     * One item type with its components; the stack count is the number of portions.
     */
    private ItemStack contents = ItemStack.EMPTY;
    /** Штрихи по текущей порции. */
    private int strokes = 0;

    public MortarBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.MORTAR.get(), pos, state);
    }

    public ItemStack contents() {
        return contents;
    }

    /** Примет ли ступа {@code stack}: своя порция до лимита или новое сырьё с рецептом. */
    public boolean canAccept(ItemStack stack, Level level) {
        // If the mortar already has contents, only more of the identical item is accepted, and
        // only below the limit. If it is empty, any item that has a grinding recipe is accepted.
        if (stack.isEmpty()) {
            return false;
        }
        if (!contents.isEmpty()) {
            return ItemStack.isSameItemSameComponents(contents, stack)
                    && contents.getCount() < MAX_PORTIONS;
        }
        return findRecipe(stack, level).isPresent();
    }

    /** Кладёт по одному из {@code stack}; возвращает, вошло ли. */
    public boolean insert(ItemStack stack, Player player, Level level) {
        if (!canAccept(stack, level)) {
            return false;
        }
        if (contents.isEmpty()) {
            // Only one item enters per call. In creative mode (instabuild) the player's stack is
            // not reduced.
            contents = stack.copyWithCount(1);
        } else {
            contents.grow(1);
        }
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        sync();
        return true;
    }

    /** Один штрих. Набрав штрихов по рецепту, выдаёт результат за одну порцию. */
    public void grind(Level level, BlockPos pos, Player player) {
        if (contents.isEmpty()) {
            player.displayClientMessage(Component.translatable("azeotrope.mortar.empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // The recipe is looked up again on every stroke. If no recipe matches any longer, the
        // whole contents go back to the player and no stroke is counted.
        Optional<RecipeHolder<GrindingRecipe>> holder = findRecipe(contents, level);
        if (holder.isEmpty()) {
            returnContents(player);
            return;
        }
        GrindingRecipe recipe = holder.get().value();
        // The count is raised before the sound, so the first stroke plays at pitch 0.95 and the
        // fourth at 1.1.
        strokes++;

        // звук с «питчем» от числа штрихов
        level.playSound(null, pos, SoundEvents.STONE_HIT, SoundSource.BLOCKS,
                0.7F, 0.9F + 0.05F * strokes);
        // Particles are sent only from the server level.
        if (level instanceof ServerLevel server) {
            server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, contents.copy()),
                    pos.getX() + 0.5, pos.getY() + 0.55, pos.getZ() + 0.5,
                    4, 0.15, 0.05, 0.15, 0.02);
        }

        // Math.max(1, …) makes a recipe with zero or negative strokes finish on the first click.
        // With recipe.strokes() = 3, the third click gives the result. The counter resets, so each
        // remaining portion needs its own full count.
        if (strokes >= Math.max(1, recipe.strokes())) {
            strokes = 0;
            contents.shrink(1);
            ItemStack result = recipe.result().copy();
            // If the inventory has no room, the result pops out above the mortar.
            if (!player.addItem(result)) {
                Block.popResource(level, pos.above(), result);
            }
            level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 0.6F, 1.3F);
        }
        // Runs after the shrink, so FILL drops as soon as a portion is used.
        sync();
    }

    /** Вернуть содержимое игроку (в том числе если рецепт пропал). */
    public void returnContents(Player player) {
        if (contents.isEmpty()) {
            return;
        }
        // The player gets copies, either into the inventory or dropped at their feet. After that
        // the contents and stroke count are cleared.
        if (!player.addItem(contents.copy())) {
            player.drop(contents.copy(), false);
        }
        contents = ItemStack.EMPTY;
        strokes = 0;
        sync();
    }

    /** Содержимое выпадает на месте блока. */
    public void dropContents(Level level, BlockPos pos) {
        // Drops a copy and clears the contents; the stroke count and block state are left as they
        // are.
        if (!contents.isEmpty()) {
            Block.popResource(level, pos, contents.copy());
            contents = ItemStack.EMPTY;
        }
    }

    /**
     * Matches a single-item input against the grinding recipe type only.
     */
    private Optional<RecipeHolder<GrindingRecipe>> findRecipe(ItemStack stack, Level level) {
        return level.getRecipeManager().getRecipeFor(AzRecipes.GRINDING_TYPE.get(),
                new SingleRecipeInput(stack), level);
    }

    /** Число порций уезжает в {@link MortarBlock#FILL}, данные блока — клиентам. */
    private void sync() {
        setChanged();
        if (level == null) {
            return;
        }
        BlockState state = getBlockState();
        // An empty stack maps to 0; otherwise FILL is the portion count.
        int fill = contents.isEmpty() ? 0 : contents.getCount();
        if (state.getValue(MortarBlock.FILL) != fill) {
            // The block state is written only when FILL changes. The update that follows passes
            // the state captured before the change and the current one.
            level.setBlock(worldPosition, state.setValue(MortarBlock.FILL, fill), Block.UPDATE_ALL);
        }
        level.sendBlockUpdated(worldPosition, state, getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Strokes are always written; contents are written only when present. On load, a missing
        // or unparsable entry becomes EMPTY.
        tag.putInt("strokes", strokes);
        if (!contents.isEmpty()) {
            tag.put("contents", contents.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        strokes = tag.getInt("strokes");
        contents = tag.contains("contents")
                ? ItemStack.parse(registries, tag.getCompound("contents")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Builds on the base update tag and adds strokes and contents, so clients see both.
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
