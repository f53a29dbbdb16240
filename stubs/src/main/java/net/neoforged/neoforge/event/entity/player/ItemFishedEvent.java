// Stand-in for NeoForge's ItemFishedEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

// Posted when a player reels in a catch; listeners may change the stacks, cancelling catches nothing.
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> drops;
    private final FishingHook hook;

    public ItemFishedEvent(Player player, List<ItemStack> drops, FishingHook hook) {
        super(player);
        this.drops = drops;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
