package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import ru.zaldeto.azeotrope.menu.PaintTableMenu;

/**
 * Стол покраски: a work table with no storage of its own; it opens the paint menu,
 * which hands its items back when closed.
 */
public class PaintTableBlock extends Block {
    /**
     * A plain Block with no block entity, so the table itself holds no items.
     */
    public static final MapCodec<PaintTableBlock> CODEC = simpleCodec(PaintTableBlock::new);

    public PaintTableBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client opens nothing; the server opens the menu, and it reaches the client from
        // there.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // The access ties the menu to this table: it closes when the table goes or the player walks off.
        player.openMenu(new SimpleMenuProvider(
                (id, inv, who) -> new PaintTableMenu(id, inv, ContainerLevelAccess.create(level, pos)),
                Component.translatable("block.azeotrope.paint_table")), pos);
        // CONSUME on the server, matching the client's SUCCESS.
        return InteractionResult.CONSUME;
    }
}
