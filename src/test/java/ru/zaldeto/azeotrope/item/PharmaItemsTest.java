/*
 * Tests four medical and genetic items in one shared game, spawning pigs at separate spots with
 * the pig helper. Each item is used as a player would use it, by a right click at nothing or on an
 * entity. Each is checked by the reports and keys it sends, by its wear and count, and by changes
 * to health or to the mobs.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.chem.Preparation;
import ru.zaldeto.azeotrope.entity.mutant.Mutant;
import ru.zaldeto.azeotrope.entity.mutant.MutantPig;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzMutants;
import ru.zaldeto.azeotrope.world.Organ;

/** The medical and genetic items: marker tablet, diagnostic syringe, sampler, mutagen vial (injectors: PharmaTest). */
class PharmaItemsTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /**
     * Creates a pig at height -60 at the given x and z and adds it to the level.
     */
    private static Pig pig(double x, double z) {
        ServerLevel level = game.level();
        Pig pig = EntityType.PIG.create(level);
        pig.moveTo(x, -60, z, 0, 0);
        level.addFreshEntity(pig);
        return pig;
    }

    @Test
    void markerTabletIsEatenIntoTheToleranceReport() {
        ServerPlayer player = game.player();
        ItemStack tablets = new ItemStack(AzItems.MARKER_TABLET.get(), 2);
        int from = player.chatLog.size();
        ItemPlay.use(player, tablets, InteractionHand.MAIN_HAND);
        // Sixteen ticks let the eating finish; one tablet of the two is used.
        game.tick(16);
        assertEquals(1, tablets.getCount());
        String title = Component.translatable("azeotrope.pharma.tolerance_title").getString();
        assertTrue(player.chatLog.get(from).getString().contains(title));
        // The title and then one row per preparation.
        assertTrue(player.chatLog.size() - from > Preparation.values().length);
    }

    @Test
    void syringeReportsTheOrgansAndWears() {
        ServerPlayer player = game.player();
        ItemStack syringe = new ItemStack(AzItems.SYRINGE.get());
        int from = player.chatLog.size();
        ItemPlay.use(player, syringe, InteractionHand.MAIN_HAND);
        String title = Component.translatable("azeotrope.pharma.status_title").getString();
        assertTrue(player.chatLog.get(from).getString().contains(title));
        // The report runs longer than the organ list; one use wears the syringe by one point and
        // starts its cooldown.
        assertTrue(player.chatLog.size() - from > Organ.values().length);
        assertEquals(1, syringe.getDamageValue());
        assertTrue(player.getCooldowns().isOnCooldown(syringe.getItem()));
        // Only players can be sampled: a pig is passed on.
        assertFalse(syringe.getItem().interactLivingEntity(syringe, player, pig(3.5, 3.5), InteractionHand.MAIN_HAND)
                .consumesAction());
    }

    @Test
    void samplerTakesAStrainFromAMutantAndAGenomeFromTheUser() {
        ServerPlayer player = game.player();
        // Set to full health because drawing a genome below costs the user health.
        player.setHealth(player.getMaxHealth());
        ItemStack sampler = new ItemStack(AzItems.SAMPLER.get());
        int from = player.chatLog.size();
        player.setItemInHand(InteractionHand.MAIN_HAND, sampler);
        // An ordinary pig is not mutated: it gives no strain and sends not_mutated.
        player.interactOn(pig(-3.5, 3.5), InteractionHand.MAIN_HAND);
        // A mutant gives up its strain, for one point of its health and one of the sampler's.
        MutantPig mutant = AzMutants.PIG.get().create(game.level());
        mutant.moveTo(-3.5, -60, -3.5, 0, 0);
        game.level().addFreshEntity(mutant);
        float health = mutant.getHealth();
        player.interactOn(mutant, InteractionHand.MAIN_HAND);
        ItemStack strain = player.getInventory().items.stream()
                .filter(s -> s.is(AzItems.DATA_CORE.get())).findFirst().orElseThrow();
        assertEquals(DataCoreItem.Kind.STRAIN, DataCoreItem.Kind.of(strain));
        // floorMod keeps the index in 0..5 even for a negative strain; for example, -1 gives 5.
        assertEquals(Math.floorMod(mutant.strain(), 6), DataCoreItem.index(strain));
        assertEquals(health - 1f, mutant.getHealth());
        // The strain core is removed from the inventory so that the next search finds the genome
        // core.
        strain.setCount(0);

        ItemPlay.use(player, sampler, InteractionHand.MAIN_HAND);
        ItemStack core = player.getInventory().items.stream()
                .filter(s -> s.is(AzItems.DATA_CORE.get())).findFirst().orElseThrow();
        assertEquals(DataCoreItem.Kind.GENOME, DataCoreItem.Kind.of(core));
        assertEquals(player.getUUID().toString(), DataCoreItem.owner(core));
        // Sampling the user costs two health, and the sampler's wear is now 2, one point per
        // sample.
        assertEquals(player.getMaxHealth() - 2f, player.getHealth());
        assertEquals(2, sampler.getDamageValue());

        // At 3 health the user is too weak: no sample is taken and health is unchanged.
        player.setHealth(3f);
        ItemPlay.use(player, sampler, InteractionHand.MAIN_HAND);
        assertEquals(3f, player.getHealth());
        assertEquals(List.of("azeotrope.sampler.not_mutated", "azeotrope.sampler.too_weak"),
                ItemPlay.keys(player, from));
        // Health and inventory are put back for later tests.
        player.setHealth(player.getMaxHealth());
        core.setCount(0);
    }

    @Test
    void mutagenTurnsAMobIntoItsMutantOnce() {
        ServerPlayer player = game.player();
        ServerLevel level = game.level();
        Pig pig = pig(6.5, -6.5);
        ItemStack vials = new ItemStack(AzItems.MUTAGEN_VIAL.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, vials);
        player.interactOn(pig, InteractionHand.MAIN_HAND);
        assertTrue(pig.isRemoved());
        // Exactly one mutant stands within a block of where the pig was, and one vial is used.
        List<Mob> mutants = level.getEntitiesOfClass(Mob.class, new AABB(pig.blockPosition()).inflate(1),
                e -> e instanceof Mutant);
        assertEquals(1, mutants.size());
        assertEquals(1, vials.getCount());

        int from = player.chatLog.size();
        // A second vial on the mutant is refused and not used.
        player.interactOn(mutants.get(0), InteractionHand.MAIN_HAND);
        assertEquals(1, vials.getCount());
        assertEquals(List.of("azeotrope.mutagen.already"), ItemPlay.keys(player, from));
    }
}
