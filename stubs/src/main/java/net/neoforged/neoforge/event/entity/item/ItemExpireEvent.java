// Stand-in for NeoForge's ItemExpireEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

// Posted when an item entity's lifespan runs out, before it is removed; extra life above 0 keeps it that
// many more ticks.
public class ItemExpireEvent extends EntityEvent {
    private final ItemEntity item;
    private final int extraLife;

    public ItemExpireEvent(ItemEntity item, int extraLife) {
        super(item);
        this.item = item;
        this.extraLife = extraLife;
    }

    public int getExtraLife() {
        return extraLife;
    }


    @Override
    public ItemEntity getEntity() {
        return item;
    }
}
