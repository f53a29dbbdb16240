// Stand-in for Minecraft's InventoryMenu: only the members that azeotrope calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * The player's own menu, numbered as the game numbers it: the crafting result (0), the 2x2 crafting grid (1-4),
 * armour (5-8 = inventory 39..36), main inventory (9-35 = 9..35), hotbar (36-44 = 0..8) and off hand (45 = 40).
 * On the server a change in the grid puts in the result slot what the first matching crafting recipe assembles of
 * it (the client gets it synced). Taking the result uses one of each input and leaves the recipe's remaining items
 * in the grid; closed, the menu hands what is left in the grid back to the player (on the server).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_HELMET = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_helmet");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_CHESTPLATE = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_chestplate");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_LEGGINGS = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_leggings");
    public static final ResourceLocation EMPTY_ARMOR_SLOT_BOOTS = ResourceLocation.withDefaultNamespace("item/empty_armor_slot_boots");

    private static final int RESULT_SLOT = 0;
    private static final int INV_START = 9;
    private static final int INV_END = 36;
    private static final int HOTBAR_END = 45;
    private static final int OFFHAND = 45;

    private final SimpleContainer craftSlots = new SimpleContainer(4) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        addSlot(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                useInputs(player);
                super.onTake(player, stack);
            }
        });
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
            }
        }
        for (int i = 0; i < 4; i++) {
            // Any item may go into these armour slots in this stub. In Minecraft each slot takes
            // only armour for its own equipment slot.
            addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots && !owner.level().isClientSide) {
            resultSlots.setItem(0, recipe().map(holder -> holder.value().assemble(craftInput(),
                    owner.level().registryAccess())).orElse(ItemStack.EMPTY));
        }
        super.slotsChanged(container);
    }

    private CraftingInput craftInput() {
        return CraftingInput.of(2, 2, craftSlots.getItems());
    }

    private Optional<RecipeHolder<CraftingRecipe>> recipe() {
        return owner.level().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, craftInput(), owner.level());
    }

    // The result was taken: one of each input is used, and each remaining item goes back into its grid slot
    // (onto an equal stack), else to the player.
    private void useInputs(Player player) {
        CraftingInput input = craftInput();
        NonNullList<ItemStack> left = recipe().map(holder -> holder.value().getRemainingItems(input))
                .orElseGet(() -> NonNullList.withSize(input.size(), ItemStack.EMPTY));
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack have = craftSlots.getItem(i);
            ItemStack rest = left.get(i);
            if (!have.isEmpty()) {
                craftSlots.removeItem(i, 1);
                have = craftSlots.getItem(i);
            }
            if (rest.isEmpty()) continue;
            if (have.isEmpty()) {
                craftSlots.setItem(i, rest);
            } else if (ItemStack.isSameItemSameComponents(have, rest)) {
                rest.grow(have.getCount());
                craftSlots.setItem(i, rest);
            } else {
                giveBack(player, rest);
            }
        }
    }

    /** The result empties; on the server what is left in the grid goes back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.removeItemNoUpdate(0);
        if (!player.level().isClientSide) clearContainer(player, craftSlots);
    }

    /**
     * The result, the grid, armour and off hand go to the inventory (the result from the hotbar's end, and its
     * inputs are used); main inventory and hotbar trade places.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        if (index == RESULT_SLOT) {
            moved = moveItemStackTo(stack, INV_START, HOTBAR_END, true);
        } else if (index < INV_START || index == OFFHAND) {
            moved = moveItemStackTo(stack, INV_START, HOTBAR_END, false);
        } else if (index < INV_END) {
            moved = moveItemStackTo(stack, INV_END, HOTBAR_END, false);
        } else {
            moved = moveItemStackTo(stack, INV_START, INV_END, false);
        }
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (index == RESULT_SLOT) slot.onTake(player, original);
        return original;
    }
}
