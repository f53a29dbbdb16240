package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.JetPayload;
import ru.zaldeto.azeotrope.registry.AzParticles;
import ru.zaldeto.azeotrope.world.CarbonJet;

/**
 * Runs every client tick after the game tick, so lift is applied to the motion the local player
 * will send.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class CarbonJetInput {
    /** Local exhaust origins, relative to the player's facing. */
    private static final double BACK = 0.34;
    private static final double SPREAD = 0.22;
    private static final double HEIGHT = 0.7;

    private CarbonJetInput() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.isPaused()) {
            return;
        }
        // Exhaust for other engaged jetpackers.
        CarbonJetSound.forEachRemote(player, CarbonJetInput::exhaust);
        // Any of these states owns the player's motion or forbids thrust, so the jet stays silent
        // and sends nothing.
        if (player.getAbilities().flying || player.isPassenger() || player.onClimbable()
                || player.isInWater() || player.isSpectator() || !mc.options.keyJump.isDown()
                || !CarbonJet.ready(player)) {
            return;
        }
        // Lift factor from altitude; zero or less means no thrust at this height, and no packet or
        // sound either.
        double k = CarbonJet.lift(player.getY());
        if (k <= 0.0) {
            return;
        }
        Vec3 v = player.getDeltaMovement();
        // Floor, not override: only raise the vertical speed, never lower it.
        double up = Math.min(0.62 * k, v.y + 0.19 * k);
        if (up > v.y) {
            player.setDeltaMovement(v.x, up, v.z);
            // Thrusting cancels accumulated fall distance, so a jet-slowed landing deals no fall
            // damage.
            player.resetFallDistance();
        }
        // Sent every thrusting tick; the short own lease below lets the sound fade within a few
        // ticks of releasing jump.
        PacketDistributor.sendToServer(new JetPayload());
        CarbonJetSound.start(player, CarbonJetSound.OWN_LEASE);
        exhaust(player);
    }

    /** Exhaust for one jetpacker — the local player or a nearby remote one. */
    static void exhaust(Player player) {
        // Two nozzles spread across the facing's side axis.
        double yaw = Math.toRadians(player.yBodyRot);
        // Forward vector for the body yaw; the side vector is it rotated a quarter turn, so nozzle
        // -1 and +1 sit mirrored.
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double sideX = Math.cos(yaw);
        double sideZ = Math.sin(yaw);
        for (int nozzle = -1; nozzle <= 1; nozzle += 2) {
            double x = player.getX() - forwardX * BACK + sideX * SPREAD * nozzle;
            double z = player.getZ() - forwardZ * BACK + sideZ * SPREAD * nozzle;
            double y = player.getY() + HEIGHT;
            // Particles inherit the mover's drift so the flame trails instead of
            // hanging in place.
            Vec3 carry = player.getDeltaMovement();
            // Core at the nozzle.
            player.level().addParticle(AzParticles.JET_CORE.get(), x, y, z,
                    carry.x, carry.y - 0.22, carry.z);
            // Flame just below the nozzle.
            player.level().addParticle(AzParticles.JET_FLAME.get(), x, y - 0.08, z,
                    carry.x * 0.5, carry.y * 0.5 - 0.26, carry.z * 0.5);
            // Extra flame every other tick and smoke every fourth keep particle counts down while
            // still reading as a stream.
            if (player.tickCount % 2 == 0) {
                player.level().addParticle(AzParticles.JET_FLAME.get(), x, y - 0.16, z,
                        carry.x * 0.5, carry.y * 0.5 - 0.20, carry.z * 0.5);
            }
            // Campfire smoke as a slow trailing plume.
            if (player.tickCount % 4 == 0) {
                player.level().addParticle(ParticleTypes.CAMPFIRE_COSY_SMOKE, x, y - 0.35, z,
                        0.0, -0.02, 0.0);
            }
        }
    }
}
