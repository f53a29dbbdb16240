/*
 * Turns one use of the spray, on the server only, into three scans around the player. Ground
 * samples on a circular grid whose contamination reading is 500 or more get dust particles scaled
 * by that reading. Living entities below full health nearby get a glowing effect. Copper or iron
 * ore blocks with an air-facing side get particles on those sides. The three counts are then
 * reported in chat, a brewing sound plays, and one item is used up unless the player is in
 * creative mode.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.Tags;

import org.joml.Vector3f;

import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.world.Contamination;

/**
 * Аэрозоль на основе люминола: подсвечивает заражённую землю вокруг,
 * раненых существ поблизости и открытую медную и железную руду.
 */
public class LuminolSprayItem extends Item implements TooltipBlocks {
    /**
     * Public RGB colour used both for the item name and for the folded tooltip block.
     */
    public static final int GLOW = 0x5FB8FF;

    /**
     * RADIUS and STEP define the contamination grid: offsets run from -24 to 24 in steps of 3,
     * giving 17 by 17 = 289 candidate columns before the circle test trims the corners.
     */
    private static final int RADIUS = 24;
    private static final int STEP = 3;
    /**
     * Amount in blocks added to the player's bounding box on every side, so the wound search
     * covers a box rather than a sphere.
     */
    private static final int BLOOD_RADIUS = 24;
    /**
     * Glowing duration in ticks given to each wounded entity found.
     */
    private static final int BLOOD_TICKS = 600;
    /**
     * Ore search radius in blocks; the 21-block cube around the player is cut down to a sphere of
     * this radius.
     */
    private static final int ORE_RADIUS = 10;

    public LuminolSprayItem(Properties props) {
        super(props);
    }

    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy().withStyle(s -> s.withColor(GLOW));
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        return List.of(InfoTooltip.folded(GLOW,
                List.of(
                        Component.translatable("azeotrope.luminol.about"),
                        Component.translatable("azeotrope.luminol.shows")),
                List.of(Component.translatable("azeotrope.luminol.hint")),
                "azeotrope.luminol.more"));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        lines.add(Veracity.VERIFIED.label());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.getItemInHand(hand);
        // All world scanning runs only on the server; the client branch just returns success.
        if (level instanceof ServerLevel server) {
            // Круг вокруг игрока проверяется по сетке с шагом STEP
            BlockPos centre = player.blockPosition();
            int lit = 0;
            for (int dx = -RADIUS; dx <= RADIUS; dx += STEP) {
                for (int dz = -RADIUS; dz <= RADIUS; dz += STEP) {
                    // Drops grid points outside the circle: dx = dz = 18 gives 648 > 576 and is
                    // skipped, while dx = 24, dz = 0 lies exactly on the edge and is kept.
                    if (dx * dx + dz * dz > RADIUS * RADIUS) continue;
                    BlockPos probe = centre.offset(dx, 0, dz);
                    // Unloaded positions are skipped before any contamination reading is taken
                    // from them.
                    if (!level.isLoaded(probe)) continue;
                    int ppm = Contamination.get(level, probe);
                    // Only readings of 500 or more count, and lit counts grid points rather than
                    // blocks, so the reported number depends on STEP.
                    if (ppm < 500) continue;
                    lit++;
                    // Particles go on the top non-leaf motion-blocking block of the column, so the
                    // probe's own height (the player's feet level) does not decide where they
                    // appear.
                    BlockPos surface = level.getHeightmapPos(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, probe);
                    // Заметность растёт с ppm
                    float k = Math.min(1f, ppm / 4000f);
                    int count = 2 + (int) (6 * k);
                    // Spread is 0.9 horizontally and 0.25 vertically around the surface block's
                    // centre, with zero speed so the dust hangs in place.
                    server.sendParticles(
                            new DustParticleOptions(new Vector3f(0.25f * k,
                                            0.55f + 0.45f * k, 1f), 1f + k),
                            surface.getX() + 0.5, surface.getY() + 0.15, surface.getZ() + 0.5,
                            count, 0.9, 0.25, 0.9, 0);
                }
            }

            // Раненым поблизости — свечение на 30 секунд
            int wounded = blood(server, player);

            // Открытая медная и железная руда рядом
            int ores = ores(server, centre);

            // Passing null as the player means the sound is sent to everyone nearby, including the
            // sprayer.
            server.playSound(null, centre, SoundEvents.BREWING_STAND_BREW,
                    SoundSource.PLAYERS, 0.8f, 1.6f);
            // The contamination line is always sent, either as a count or as an all-clear; the
            // blood and ore lines follow only when their counts are non-zero.
            player.displayClientMessage(lit > 0
                    ? Component.translatable("azeotrope.luminol.found", lit)
                            .withStyle(ChatFormatting.AQUA)
                    : Component.translatable("azeotrope.luminol.clean")
                            .withStyle(ChatFormatting.GREEN), false);
            if (wounded > 0) {
                player.displayClientMessage(Component.translatable(
                        "azeotrope.luminol.blood", wounded)
                        .withStyle(ChatFormatting.AQUA), false);
            }
            if (ores > 0) {
                player.displayClientMessage(Component.translatable(
                        "azeotrope.luminol.ore", ores)
                        .withStyle(ChatFormatting.AQUA), false);
            }

            // Creative-mode players (instabuild) keep the spray.
            if (!player.getAbilities().instabuild) {
                self.shrink(1);
            }
            // With false, sidedSuccess gives the server-side consume result; the client branch
            // below passes true for the success result.
            return InteractionResultHolder.sidedSuccess(self, false);
        }
        return InteractionResultHolder.sidedSuccess(self, true);
    }

    /**
     * Returns how many other living, damaged entities in the box around the sprayer were given
     * glowing and a burst of 12 dust particles centred on their body.
     */
    private static int blood(ServerLevel level, Player sprayer) {
        AABB area = sprayer.getBoundingBox().inflate(BLOOD_RADIUS);
        int count = 0;
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e != sprayer && e.isAlive() && e.getHealth() < e.getMaxHealth())) {
            living.addEffect(new MobEffectInstance(
                    MobEffects.GLOWING, BLOOD_TICKS, 0, false, false));
            level.sendParticles(
                    new DustParticleOptions(new Vector3f(0.3f, 0.7f, 1f), 1.2f),
                    living.getX(), living.getY() + living.getBbHeight() * 0.5,
                    living.getZ(), 12,
                    living.getBbWidth() * 0.4, living.getBbHeight() * 0.3,
                    living.getBbWidth() * 0.4, 0);
            count++;
        }
        return count;
    }

    /**
     * Walks every block in a cube of side 2 × ORE_RADIUS + 1 around centre and keeps those within
     * ORE_RADIUS. It returns how many copper or iron ore blocks had at least one air neighbour,
     * and each such block counts once however many faces glow.
     */
    private static int ores(ServerLevel level, BlockPos centre) {
        int count = 0;
        // One mutable position is reused for all neighbour checks instead of allocating one per
        // face.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (BlockPos pos : BlockPos.betweenClosed(
                centre.offset(-ORE_RADIUS, -ORE_RADIUS, -ORE_RADIUS),
                centre.offset(ORE_RADIUS, ORE_RADIUS, ORE_RADIUS))) {
            // distSqr works on integer block coordinates, so with radius 10 a block at offset (6,
            // 6, 6), squared distance 108, is dropped.
            if (pos.distSqr(centre) > ORE_RADIUS * ORE_RADIUS) continue;
            if (!level.isLoaded(pos)) continue;
            BlockState state = level.getBlockState(pos);
            boolean copper = state.is(Tags.Blocks.ORES_COPPER);
            // Blocks in neither tag are skipped; copper is tested first, so a block in both tags
            // is treated as copper.
            if (!copper && !state.is(Tags.Blocks.ORES_IRON)) continue;
            // Подсвечиваются только грани, открытые воздуху
            boolean exposed = false;
            for (Direction side : Direction.values()) {
                probe.setWithOffset(pos, side);
                // Only air neighbours mark the block as exposed. Each exposed face gets its own
                // burst 0.55 from the block centre, just outside that face: the east face of a
                // block at x = 4 gets x = 4.5 + 0.55 = 5.05.
                if (!level.getBlockState(probe).isAir()) continue;
                exposed = true;
                // Железо светится чуть тусклее меди
                level.sendParticles(
                        new DustParticleOptions(new Vector3f(0.3f,
                                copper ? 0.8f : 0.65f, 1f), copper ? 1.4f : 1.1f),
                        pos.getX() + 0.5 + side.getStepX() * 0.55,
                        pos.getY() + 0.5 + side.getStepY() * 0.55,
                        pos.getZ() + 0.5 + side.getStepZ() * 0.55,
                        4, 0.25, 0.25, 0.25, 0);
            }
            if (exposed) count++;
        }
        return count;
    }
}
