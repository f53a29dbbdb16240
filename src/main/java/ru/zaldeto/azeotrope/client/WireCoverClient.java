/*
 * On the client, registers the two standalone cover base models, wraps the baked model of every
 * state of the three wire blocks in WireCoverModel once baking is done, and registers one colour
 * handler for those blocks. The handler reads back the tint index that WireCoverModel encodes into
 * cover quads and hands it to the cover material's own block colour at the same position.
 */
package ru.zaldeto.azeotrope.client;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.WireCovers;
import ru.zaldeto.azeotrope.block.entity.WireBlockEntity;
import ru.zaldeto.azeotrope.registry.AzBlocks;

/**
 * Cover-tinting colour handlers and cover-model bake substitution.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)

public final class WireCoverClient {
    private WireCoverClient() {}

    private static List<Block> wires() {
        return List.of(AzBlocks.WIRE.get(), AzBlocks.GOLD_WIRE.get(), AzBlocks.FIBRE_WIRE.get());
    }

    /**
     * Registering the base models gets them baked, so WireCoverModel can later fetch them from the
     * model manager by location.
     */
    @SubscribeEvent
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        event.register(WireCoverModel.BASE);
        event.register(WireCoverModel.BASE_CUTOUT);
    }

    /**
     * Wrap every wire state's baked model. Without covers the wrapper returns
     * the original quads, so wrapping every state is safe and simpler than
     * telling bare states from clad ones.
     */
    @SubscribeEvent
    public static void onModifyBaking(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        for (Block wire : wires()) {
            for (BlockState state : wire.getStateDefinition().getPossibleStates()) {
                ModelResourceLocation id = BlockModelShaper.stateToModelLocation(state);
                BakedModel model = models.get(id);
                // Models already wrapped are skipped, so wrappers never nest; states with no baked
                // model are left alone.
                if (model != null && !(model instanceof WireCoverModel)) {
                    models.put(id, new WireCoverModel(model));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBlockColours(RegisterColorHandlersEvent.Block event) {
        event.register(WireCoverClient::tint, wires().toArray(Block[]::new));
    }

    private static int tint(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int index) {
        // -1 means untinted. Indices below TINT_BASE belong to the wire's own quads. With no level
        // or position there is no block entity to read covers from.
        if (index < WireCoverModel.TINT_BASE || level == null || pos == null) return -1;
        // Example: index 1302 gives face 3 (SOUTH in Direction order) and own index 2.
        int face = (index - WireCoverModel.TINT_BASE) / 100;
        int own = (index - WireCoverModel.TINT_BASE) % 100;
        if (face < 0 || face >= 6 || !(level.getBlockEntity(pos) instanceof WireBlockEntity be)) return -1;
        WireCovers.Cover cover = be.cover(Direction.values()[face]);
        if (cover == null || cover.material() == null) return -1;
        // The material's own tint index goes to its colour handler, so its layer keeps its usual
        // colour.
        return Minecraft.getInstance().getBlockColors().getColor(cover.material(), level, pos, own);
    }
}
