/*
 * Builds a stack that holds one value in each of seven mod data components, then checks that it
 * comes back equal through the three item-stack codecs: NBT save and parse, the JSON codec, and
 * the registry-aware byte stream codec. A single game is launched once before all tests and
 * stopped after them, and it supplies the registry access that each codec needs.
 */
package ru.zaldeto.azeotrope.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.serialization.JsonOps;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A stack's mod components survive saving (NBT, JSON) and the trip to the client (bytes). */
class AzDataComponentsTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void componentsRoundTripThroughTheStackCodecs() {
        ItemStack stack = new ItemStack(AzItems.SODIUM_BICARBONATE.get(), 5);
        // 0.8125 is 13/16 and is exact in a float, so the JSON value read back as a double
        // compares equal without a tolerance.
        stack.set(AzDataComponents.PURITY.get(), 0.8125F);
        stack.set(AzDataComponents.CHARGE.get(), 300_000);
        stack.set(AzDataComponents.FINDING.get(), "спектр №3");
        stack.set(AzDataComponents.NIGHT_MODE.get(), true);
        stack.set(AzDataComponents.TABLET_CHIPS.get(), List.of("GEORADAR", "DOSIMETER"));
        stack.set(AzDataComponents.FOLDER_LOGS.get(), List.of(3, 1, 4));
        // A negative X and a large Z test the position codec beyond small positive coordinates.
        stack.set(AzDataComponents.LINKED.get(), List.of(GlobalPos.of(Level.OVERWORLD, new BlockPos(-7, 64, 1_000_000))));
        var registries = game.level().registryAccess();

        ItemStack saved = ItemStack.parse(registries, stack.save(registries)).orElseThrow();
        assertTrue(ItemStack.matches(stack, saved), "NBT: " + saved);

        var json = ItemStack.CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow();
        // The JSON form keys each component by its namespaced id, so this line also pins the
        // registered name of the purity component.
        assertEquals(0.8125, json.getAsJsonObject().getAsJsonObject("components").get("azeotrope:purity").getAsDouble());
        assertTrue(ItemStack.matches(stack, ItemStack.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow()), "JSON: " + json);

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        ItemStack.STREAM_CODEC.encode(buf, stack);
        ItemStack synced = ItemStack.STREAM_CODEC.decode(buf);
        assertTrue(ItemStack.matches(stack, synced), "bytes: " + synced);
        // No bytes left over means decode consumed exactly what encode wrote; a component whose
        // stream codec reads less than it writes would leave some behind.
        assertEquals(0, buf.readableBytes());
    }
}
