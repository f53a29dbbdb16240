/*
 * Checks, in a game without the Sable mod, that SablePhysics reports neither linked nor available,
 * that its plot guard's test returns false, and that a ray hits no construction. It then checks
 * that a blast packet from a held, fully charged cannon fires along the plain path: it spends
 * charge, pushes a nearby cow up and east, and lifts the shooter. A second packet during the
 * cooldown spends nothing.
 */
package ru.zaldeto.azeotrope.compat.sable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.item.VortexCannonItem;
import ru.zaldeto.azeotrope.network.CannonBlastPayload;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Without Sable the guard answers "open world" everywhere and the cannon's blast takes the plain path. */
class SablePhysicsTest {
    @Test
    void withoutSableTheCannonBlastsWhereItsRayHits() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        assertFalse(SablePhysics.linked());
        assertFalse(SablePhysics.available());
        assertFalse(SablePhysics.plotGuard(level).test(new BlockPos(3, -61, 0)));
        assertNull(SablePhysics.constructionHit(level, new Vec3(0, -58, 0), new Vec3(10, -58, 0)));

        // The client's blast packet: looking down and east, the ray meets the ground two blocks out.
        ItemStack cannon = new ItemStack(AzItems.VORTEX_CANNON.get());
        // The cannon starts at full capacity, so one blast's cost reads as CAPACITY minus 100,000.
        cannon.set(AzDataComponents.CHARGE.get(), VortexCannonItem.CAPACITY);
        player.setItemInHand(InteractionHand.MAIN_HAND, cannon);
        // A yaw of -90 faces east, toward +x, and a pitch of 45 looks down. The cow at x 4.5
        // stands in that direction.
        player.setYRot(-90);
        player.setXRot(45);
        Cow cow = EntityType.COW.create(level);
        cow.moveTo(4.5, -60, 0.5, 0, 0);
        level.addFreshEntity(cow);
        PacketDistributor.sendToServer(new CannonBlastPayload());
        assertEquals(VortexCannonItem.CAPACITY - 100_000, VortexCannonItem.charge(cannon));
        assertTrue(cow.getDeltaMovement().y > 0 && cow.getDeltaMovement().x > 0, "thrown up and away");
        assertTrue(player.getDeltaMovement().y > 0, "the shooter by the blast is lifted");
        // Cooling down: a second packet does nothing.
        PacketDistributor.sendToServer(new CannonBlastPayload());
        // The charge is unchanged, so the blast during the cooldown cost nothing.
        assertEquals(VortexCannonItem.CAPACITY - 100_000, VortexCannonItem.charge(cannon));
        game.stop();
    }
}
