/*
 * Block entity for a waste drum. Every EVERY ticks on the server, when contamination is enabled in
 * config, it raises contamination at its position toward FLOOR by at most LEAK per pass. It adds
 * nothing once the level is at or above FLOOR. LOOT holds a loot-table key.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.world.Contamination;

public class WasteDrumBlockEntity extends BlockEntity {

    /** Уровень загрязнения, до которого бочка подтекает. */
    public static final int FLOOR = 3000;
    /**
     * Amount added per pass; EVERY is the number of ticks between passes.
     */
    public static final int LEAK = 60;
    public static final int EVERY = 100;

    public static final ResourceKey<LootTable> LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, Azeotrope.id("chests/dump_barrel"));

    public WasteDrumBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.WASTE_DRUM.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, WasteDrumBlockEntity be) {
        if (level.getGameTime() % EVERY != 0 || !(level instanceof ServerLevel server)) return;
        if (!AzConfig.CONTAMINATION_ENABLED.get()) return;

        int ppm = Contamination.get(server, pos);
        // Example: 2980 ppm gives +20, landing exactly on 3000, while 1000 ppm gives the full +60.
        if (ppm < FLOOR) Contamination.add(server, pos, Math.min(LEAK, FLOOR - ppm));
    }
}
