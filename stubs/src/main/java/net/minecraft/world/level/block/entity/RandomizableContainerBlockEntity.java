// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container that may be filled from a loot table the
// first time it is opened.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    /**
     * Fills the container from its loot table once (a table with no data adds nothing): each stack goes into a
     * random empty slot, the random seeded from the table's seed (the level's random when 0).
     */
    public void unpackLootTable(Player player) {
        if (lootTable != null && level != null && !level.isClientSide) {
            LootTable table = LootTable.load(lootTable.location());
            lootTable = null;
            if (table != null) {
                RandomSource random = lootTableSeed == 0L ? level.random : RandomSource.create(lootTableSeed);
                List<Integer> empty = new ArrayList<>();
                for (int slot = 0; slot < getContainerSize(); slot++) {
                    if (getItem(slot).isEmpty()) empty.add(slot);
                }
                // Each generated stack goes whole into one random empty slot, and any stacks left
                // once no empty slot remains are thrown away; Minecraft's fill also splits stacks
                // across slots and uses the player in the loot context and to trigger loot-table
                // advancements, whereas here the player argument is ignored.
                for (ItemStack stack : table.getRandomItems(random)) {
                    if (empty.isEmpty()) break;
                    setItem(empty.remove(random.nextInt(empty.size())), stack);
                }
            }
            setChanged();
        }
    }

    protected boolean tryLoadLootTable(CompoundTag tag) {
        if (!tag.contains("LootTable")) return false;
        lootTable = ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.parse(tag.getString("LootTable")));
        lootTableSeed = tag.getLong("LootTableSeed");
        return true;
    }

    protected boolean trySaveLootTable(CompoundTag tag) {
        if (lootTable == null) return false;
        tag.putString("LootTable", lootTable.location().toString());
        if (lootTableSeed != 0L) tag.putLong("LootTableSeed", lootTableSeed);
        return true;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tryLoadLootTable(tag);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        trySaveLootTable(tag);
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return super.getItem(slot);
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        unpackLootTable(player);
        return super.createMenu(containerId, inventory, player);
    }
}
