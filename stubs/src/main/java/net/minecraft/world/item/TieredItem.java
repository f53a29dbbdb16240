// Stand-in for Minecraft's TieredItem: only the members that azeotrope calls.
package net.minecraft.world.item;

/** An item made of a tool material; its durability is the tier's. */
public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }
}
