// Stand-in for NeoForge's DeferredSpawnEggItem: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

// A spawn egg whose mob type is read from a supplier when asked, so it can name a type registered later.
public class DeferredSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
                                int highlightColor, Item.Properties properties) {
        // This stub never reads type back; NeoForge's getType does.
        super(null, backgroundColor, highlightColor, properties);
        this.type = type;
    }
}
