package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.chem.ElementSources;
import ru.zaldeto.azeotrope.network.ElementsPayload;
import ru.zaldeto.azeotrope.world.ElementLog;

/**
 * Таблица Менделеева на стенде: opens the periodic table of this world, the
 * elements seen and held pure so far, with the Nobel goal.
 */
public class ElementTableBlock extends Block {
    /**
     * Both constructor and codec take only the block properties, so the codec can rebuild the
     * block from them.
     */
    public static final MapCodec<ElementTableBlock> CODEC = simpleCodec(ElementTableBlock::new);

    public ElementTableBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server side opens the table; the client sends nothing and waits for the
        // payload.
        if (player instanceof ServerPlayer sp) {
            open(sp, false);
        }
        // SUCCESS on the client makes the arm swing; the server answers CONSUME.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Notes what the player carries, then sends the table screen; {@code wall} is the element
     * display's version of it.
     */
    public static void open(ServerPlayer player, boolean wall) {
        // Server players always stand in a ServerLevel, so this cast holds for every caller that
        // passes one.
        ElementLog log = ElementLog.get((ServerLevel) player.level());
        // Scanning first lets elements carried right now count in the lists sent just below.
        log.scan(player);
        // The goal is what the Nobel award waits for: every element the mod hands out.
        List<String> goal = List.copyOf(ElementSources.obtainable());
        PacketDistributor.sendToPlayer(player, new ElementsPayload(log.seenList(), log.pureList(), goal, wall));
    }
}
