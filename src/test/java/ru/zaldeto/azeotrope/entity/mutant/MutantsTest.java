/*
 * Checks the conversion of mobs into mutants, and how mutants behave. Fallout leaked at one spot
 * turns an adult cow into a MutantCow and a sheep into a MutantSheep within 40 ticks. The
 * conversion keeps the health fraction, wool colour, shearing and custom name. A calf on the same
 * ground stays a cow, and so does a cow on clean ground. An old save's MUTATED flag and wrapped
 * name also trigger conversion, with the flag dropped and only the inner name kept. A second test
 * has a MutantCow target and hit the player for a boosted amount, and shows a mutant zombie
 * refuses the baby flag.
 */
package ru.zaldeto.azeotrope.entity.mutant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzMutants;
import ru.zaldeto.azeotrope.world.Fallout;

/** Mobs on strongly radioactive ground turn into their mutants, which hunt players and hit harder. */
class MutantsTest {
    /**
     * Centres the mob in the given block with zero yaw and pitch before adding it to the level.
     */
    private static <T extends Mob> T spawn(ServerLevel level, EntityType<T> type, BlockPos at) {
        T mob = type.create(level);
        mob.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    // Mobs stroll up to eight blocks in the ticks waited: looked for within twelve.
    private static <T extends Mob> List<T> near(ServerLevel level, Class<T> type, BlockPos at) {
        return level.getEntitiesOfClass(type, new AABB(at).inflate(12));
    }

    @Test
    void radioactiveGroundAndOldSavesMakeMutants() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        game.tick(1);
        BlockPos hot = new BlockPos(10, -60, 0);
        // Leaks 10,000 fallout at the hot spot; the cow, the calf and the sheep stand on or next
        // to it.
        Fallout.leak(level, hot, 10000);
        Cow cow = spawn(level, EntityType.COW, hot);
        // Half of a cow's 10 health. The mutant's 17 max health is 10 times 1.7, and 8.5 keeps the
        // same half.
        cow.setHealth(5);
        Cow calf = spawn(level, EntityType.COW, hot.north(2));
        calf.setBaby(true);
        Sheep sheep = spawn(level, EntityType.SHEEP, hot.south(2));
        sheep.setColor(DyeColor.RED);
        sheep.setSheared(true);
        // Thirty blocks west of the leak, on ground with no fallout.
        BlockPos cold = new BlockPos(-20, -60, 0);
        Cow far = spawn(level, EntityType.COW, cold);
        // Saves from before mutation was a species: the flag and the wrapping name go, the mob converts.
        BlockPos oldPos = new BlockPos(-20, -60, 10);
        Cow old = EntityType.COW.create(level);
        old.moveTo(oldPos.getX() + 0.5, oldPos.getY(), oldPos.getZ() + 0.5, 0, 0);
        old.setData(AzAttachments.MUTATED.get(), true);
        // The custom name is the translatable key wrapping the literal name; conversion keeps only
        // the inner "Bessie".
        old.setCustomName(Component.translatable("azeotrope.mutated.name", Component.literal("Bessie")));
        level.addFreshEntity(old);

        // Forty ticks for all conversions, during which the mobs may stroll, hence near's wider
        // search.
        game.tick(40);
        // The original cow is removed and a new MutantCow entity takes its place near the leak.
        MutantCow mutant = near(level, MutantCow.class, hot).getFirst();
        assertTrue(cow.isRemoved());
        assertEquals(17.0f, mutant.getMaxHealth(), 1e-4, "10 x 1.7");
        assertEquals(8.5f, mutant.getHealth(), 1e-4, "the health fraction is kept");
        assertTrue(mutant.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        MutantSheep lamb = near(level, MutantSheep.class, hot.south(2)).getFirst();
        assertEquals(DyeColor.RED, lamb.getColor());
        assertTrue(lamb.isSheared());
        assertFalse(calf.isRemoved(), "babies stay");
        assertFalse(far.isRemoved(), "clean ground");
        MutantCow converted = near(level, MutantCow.class, oldPos).getFirst();
        assertTrue(old.isRemoved());
        assertEquals("Bessie", converted.getCustomName().getString());
        assertFalse(converted.hasData(AzAttachments.MUTATED.get()));
        game.stop();
    }

    @Test
    void mutantsHuntPlayersAndHitHarder() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // Spawned three blocks east, close enough to reach the player.
        MutantCow cow = spawn(level, AzMutants.COW.get(), player.blockPosition().east(3));
        float before = player.getHealth();
        // Waits up to 200 ticks for the first hit; the loop ends as soon as health drops.
        for (int i = 0; i < 200 && player.getHealth() == before; i++) {
            game.tick(1);
        }
        assertEquals(player, cow.getTarget());
        assertEquals(before - 2.6f, player.getHealth(), 1e-4, "attack 2 boosted by 30%");
        // Mutant zombies never come as babies.
        MutantZombie zombie = spawn(level, AzMutants.ZOMBIE.get(), player.blockPosition().west(20));
        // setBaby(true) is ignored.
        zombie.setBaby(true);
        assertFalse(zombie.isBaby());
        game.stop();
    }
}
