/*
 * Registers the carbon-paint content: the paint table block and its item, three spray cans that
 * differ only in the `CarbonPaint` value they carry, a string `PAINT` data component, the paint
 * table menu type and its sound. All entries are static fields added to the mod's shared deferred
 * registers when the class loads. `init` adds nothing to the bus; calling it only forces that
 * class loading.
 */
package ru.zaldeto.azeotrope.registry;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.PaintTableBlock;
import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.item.SprayCanItem;
import ru.zaldeto.azeotrope.menu.PaintTableMenu;

/**
 * Carbon-paint decoration: the spray cans and the paint table screen.
 */
public final class AzPaint
{
    /**
     * Holder class for static registrations only; it is never instantiated.
     */
    private AzPaint() {}

    // ---- Blocks ----------------------------------------------------------

    public static final DeferredBlock<PaintTableBlock> PAINT_TABLE = AzBlocks.BLOCKS.registerBlock(
            "paint_table", PaintTableBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));

    // ---- Items -----------------------------------------------------------

    public static final DeferredItem<BlockItem> PAINT_TABLE_ITEM = AzItems.ITEMS.registerSimpleBlockItem(PAINT_TABLE);

    /** Uranium spray can. */
    public static final DeferredItem<SprayCanItem> SPRAY_CAN_URANIUM = AzItems.ITEMS.registerItem(
            "spray_can_uranium", p -> new SprayCanItem(CarbonPaint.URANIUM, p), rare());
    /** Hazard spray can. */
    public static final DeferredItem<SprayCanItem> SPRAY_CAN_HAZARD = AzItems.ITEMS.registerItem(
            "spray_can_hazard", p -> new SprayCanItem(CarbonPaint.HAZARD, p), rare());
    /** Magma spray can. */
    public static final DeferredItem<SprayCanItem> SPRAY_CAN_MAGMA = AzItems.ITEMS.registerItem(
            "spray_can_magma", p -> new SprayCanItem(CarbonPaint.MAGMA, p), rare());

    /**
     * Returns a fresh `Properties` on each call, so each spray can gets its own instance marked
     * RARE. Being a method, it can be used by field initializers declared above it without
     * depending on field order.
     */
    private static Item.Properties rare()
    {
        // RARE affects only the rarity shown for the item; stack size stays at the default.
        return new Item.Properties().rarity(Rarity.RARE);
    }

    // ---- Components ------------------------------------------------------

    /** The paint carried by an item, stored as a string. */
    public static final Supplier<DataComponentType<String>> PAINT = AzDataComponents.REGISTRY.register(
            "paint", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());

    // ---- Menus -----------------------------------------------------------

    public static final DeferredHolder<MenuType<?>, MenuType<PaintTableMenu>> PAINT_TABLE_MENU =
            AzMenus.MENUS.register("paint_table",
                    () -> IMenuTypeExtension.create(PaintTableMenu::new));

    // ---- Sounds ----------------------------------------------------------

    /** The paint table's sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> PAINT_SOUND = AzSounds.SOUNDS.register("paint_table",
            () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("paint_table")));

    /**
     * Unlike `AzNuclear.init`, this registers no listener on `modBus`, so the paint table wires no
     * capabilities here.
     */
    public static void init(final IEventBus modBus)
    {
        // Referencing the holders above forces their registration; nothing else to wire.
    }
}
