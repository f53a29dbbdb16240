// Stand-in for Minecraft's HoeItem: only the members that azeotrope calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class HoeItem extends DiggerItem {
    /**
     * Unlike Minecraft's hoe, tills no ground.
     */
    public HoeItem(Tier tier, Properties properties) {
        super(tier, TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("mineable/hoe")), properties);
    }
}
