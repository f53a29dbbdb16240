/*
 * Puts a full carbon suit on the player and checks how its charge is spent. A mob hit is paid from
 * all four parts in fixed shares, while a fall is paid only from the boots until they are flat.
 * The helmet key toggles night vision, which drains the helmet each second. A final step confirms
 * that a piece other than the helmet, used from the hand, gets equipped.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.network.SuitKeyPayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The carbon suit spends its parts' charge on hits (boots alone on falls) and runs the helmet's night vision. */
class CarbonSuitTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Sets the charge before equipping, so the piece is worn already charged, and returns the same
     * stack so its charge can be read after the hits.
     */
    private static ItemStack wear(ServerPlayer player, EquipmentSlot slot, CarbonArmorItem item, int charge) {
        ItemStack stack = new ItemStack(item);
        item.setChargeOn(stack, charge);
        player.setItemSlot(slot, stack);
        return stack;
    }

    @Test
    void suitAbsorbsHitsWithChargeAndLightsTheNight() {
        ServerPlayer player = game.player();
        ItemStack head = wear(player, EquipmentSlot.HEAD, AzItems.CARBON_HELMET.get(), 1000);
        ItemStack chest = wear(player, EquipmentSlot.CHEST, AzItems.CARBON_CHESTPLATE.get(), 1000);
        ItemStack legs = wear(player, EquipmentSlot.LEGS, AzItems.CARBON_LEGGINGS.get(), 1000);
        // The boots start at 1300 so that after their 300 share of the hit they hold exactly 1000,
        // enough for the 2.5-point fall below.
        ItemStack feet = wear(player, EquipmentSlot.FEET, AzItems.CARBON_BOOTS.get(), 1300);

        // 5 damage costs 400 a point, split 20/35/30/15 over the parts: nothing gets through.
        Zombie zombie = EntityType.ZOMBIE.create(game.level());
        // 5 points at 400 each cost 2000 charge. The head's 20% is 400 (1000 to 600), the chest's
        // 35% is 700 (to 300), the legs' 30% is 600 (to 400), and the boots' 15% is 300 (1300 to
        // 1000).
        player.hurt(player.damageSources().mobAttack(zombie), 5);
        assertEquals(20.0f, player.getHealth());
        assertEquals(600, CarbonArmorItem.charge(head));
        assertEquals(300, CarbonArmorItem.charge(chest));
        assertEquals(400, CarbonArmorItem.charge(legs));
        assertEquals(1000, CarbonArmorItem.charge(feet));

        // A fall is taken by the boots alone; once they are flat the rest lands.
        player.hurt(player.damageSources().source(DamageTypes.FALL), 2.5f);
        assertEquals(20.0f, player.getHealth());
        assertEquals(0, CarbonArmorItem.charge(feet));
        assertEquals(600, CarbonArmorItem.charge(head));
        assertTrue(player.chatLog.getLast().getString().contains("azeotrope.carbon.flat"));
        // With the boots flat, nothing absorbs this fall, so health drops below 20.
        player.hurt(player.damageSources().source(DamageTypes.FALL), 2);
        assertTrue(player.getHealth() < 20.0f);

        // The helmet key turns night vision on; it costs 20 charge a second.
        PacketDistributor.sendToServer(new SuitKeyPayload(0));
        // One second is 20 ticks and costs 20 charge, taking the helmet from 600 to 580.
        game.tick(20);
        assertNotNull(player.getEffect(MobEffects.NIGHT_VISION));
        assertEquals(580, CarbonArmorItem.charge(head));
        // A second press of the same key turns night vision off again.
        PacketDistributor.sendToServer(new SuitKeyPayload(0));
        game.tick(20);
        assertNull(player.getEffect(MobEffects.NIGHT_VISION));

        // Used from the hand, a piece other than the helmet is put on.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        ItemStack spare = new ItemStack(AzItems.CARBON_CHESTPLATE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, spare);
        player.gameMode.useItem(player, game.level(), spare, InteractionHand.MAIN_HAND);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(AzItems.CARBON_CHESTPLATE.get()));
        // The helmet stays at 580 because night vision was switched off before this step.
        assertEquals(580, CarbonArmorItem.charge(head));
    }
}
