// Stand-in for Minecraft's PotionContents: only the members that azeotrope calls.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The potion a bottle holds. */
public record PotionContents(Optional<Holder<Potion>> potion) {
    /**
     * Only the potion field is encoded here, unlike vanilla, which also carries a custom colour
     * and custom effects that this stub neither stores nor reads.
     */
    public static final Codec<PotionContents> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.POTION.byNameCodec().xmap(BuiltInRegistries.POTION::wrapAsHolder, Holder::value)
                    .optionalFieldOf("potion").forGetter(PotionContents::potion)
    ).apply(i, PotionContents::new));
    public static final StreamCodec<ByteBuf, PotionContents> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
