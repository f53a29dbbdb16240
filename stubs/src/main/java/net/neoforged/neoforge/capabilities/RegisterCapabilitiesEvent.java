// Stand-in for NeoForge's RegisterCapabilitiesEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;

// Posted once on the mod bus after the registries are filled; the providers go into the capabilities' tables.
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    // A new round of registration starts from empty tables (the stand-in may be started more than once).
    public RegisterCapabilitiesEvent() {
        Capabilities.EnergyStorage.BLOCK.clear();
        Capabilities.FluidHandler.BLOCK.clear();
        Capabilities.FluidHandler.ITEM.clear();
        Capabilities.ItemHandler.BLOCK.clear();
        // What the host registers itself: the vanilla buckets are fluid containers.
        for (Item bucket : new Item[] {Items.BUCKET, Items.WATER_BUCKET, Items.LAVA_BUCKET}) {
            Capabilities.FluidHandler.ITEM.addProvider((stack, context) -> new FluidBucketWrapper(stack), bucket);
        }
    }

    /**
     * Neither this nor registerItem checks for an empty list; NeoForge throws when no block or
     * item is given.
     */
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider,
                                     Block... blocks) {
        for (Block block : blocks) {
            capability.addBlockProvider(provider, block);
        }
    }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
                                                                   BlockEntityType<BE> type,
                                                                   ICapabilityProvider<? super BE, C, T> provider) {
        capability.addBlockEntityProvider(type, provider);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider,
                                    ItemLike... items) {
        for (ItemLike item : items) {
            capability.addProvider(provider, item.asItem());
        }
    }
}
