/*
 * Supplies per-stack tint colours for items on the client by registering colour handlers with
 * NeoForge. Each handler receives a stack and a tint layer index and returns an ARGB colour, where
 * -1 is opaque white and leaves that layer's texture unchanged. Vessels and buckets read the tint
 * of their fluid, while other items take a colour stored on the stack.
 */
package ru.zaldeto.azeotrope.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import ru.zaldeto.azeotrope.client.screen.AlbumBook;
import ru.zaldeto.azeotrope.item.AlbumItem;
import ru.zaldeto.azeotrope.item.CameraFilterItem;
import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.item.FluidVesselItem;
import ru.zaldeto.azeotrope.registry.AzFluids;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Dynamic item tints: fluid vessels and buckets follow their fluid's tint,
 * camera filters, fauna chips, data cores and albums their stored colour.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class AzItemColours {
    private AzItemColours() {}

    /**
     * Opaque grey returned for an empty vessel, with the alpha byte already set to FF.
     */
    private static final int EMPTY = 0xFF8A9298;

    @SubscribeEvent
    public static void onRegisterItemColours(RegisterColorHandlersEvent.Item event) {
        event.register(AzItemColours::capsuleTint,
                AzItems.GAS_CAPSULE.get(), AzItems.LIQUID_FLASK.get());
        event.register((stack, layer) -> layer == 1
                        ? opaque(CameraFilterItem.rgb(stack)) : -1,
                AzItems.CAMERA_FILTER.get());
        // Collects the three named fluid buckets plus one bucket per entry in AzFluids.LIQUIDS, so
        // a single handler covers them all.
        List<ItemLike> buckets = new ArrayList<>();
        buckets.add(AzFluids.BRINE_BUCKET.get());
        buckets.add(AzFluids.EFFLUENT_BUCKET.get());
        buckets.add(AzFluids.DISTILLED_WATER_BUCKET.get());
        for (var liquid : AzFluids.LIQUIDS) buckets.add(liquid.bucket.get());
        // The alpha byte is forced to FF by OR; the colour supplies the low 24 bits.
        event.register((stack, layer) -> layer == 1
                        ? 0xFF000000 | FaunaChipItem.colour(stack) : -1,
                AzItems.FAUNA_CHIP.get());
        // Layer 1 of a bucket takes the tint of the fluid it holds
        event.register((stack, layer) -> {
            // Only a BucketItem is tinted; any other stack gets -1.
            if (layer != 1 || !(stack.getItem() instanceof BucketItem bucket))
                return -1;
            var ext = IClientFluidTypeExtensions.of(bucket.content);
            // The tint is queried for a 1000 mB stack of the bucket's fluid.
            return opaque(ext.getTintColor(new FluidStack(bucket.content, 1000)));
        }, buckets.toArray(ItemLike[]::new));
        event.register((stack, layer) -> layer == 0
                        ? DataCoreItem.tint(stack) : -1,
                AzItems.DATA_CORE.get());
        // The album cover colour is passed through AlbumBook.shade with a factor of 1.37.
        event.register((stack, layer) -> layer == 0
                        ? AlbumBook.shade(AlbumItem.cover(stack), 1.37f) : -1,
                AzItems.ALBUM.get());
    }

    /** Tints the vessel's base layer with its fluid, or a grey when it is empty. */
    private static int capsuleTint(ItemStack stack, int layer) {
        // Only layer 0 of a vessel is tinted.
        if (layer != 0) return -1;
        var fluid = FluidVesselItem.contents(stack);
        if (fluid.isEmpty()) return EMPTY;
        int tint = IClientFluidTypeExtensions.of(fluid.getFluid()).getTintColor(fluid);
        return 0xFF000000 | (tint & 0xFFFFFF);
    }

    /**
     * Replaces the alpha byte with FF and keeps the colour: 0x40112233 becomes 0xFF112233, so a
     * translucent fluid tint still paints the item fully opaque.
     */
    private static int opaque(int tint) {
        return 0xFF000000 | (tint & 0xFFFFFF);
    }

}
