// Stand-in for Minecraft's ItemParticleOption: only the members that azeotrope calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/** Item-break particles showing a stack. */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        // Empty stacks accepted; Minecraft throws.
        this.stack = stack;
    }

    @Override
    public ParticleType<ItemParticleOption> getType() {
        return type;
    }

    @Override
    public String toString() {
        return "item " + stack;
    }
}
