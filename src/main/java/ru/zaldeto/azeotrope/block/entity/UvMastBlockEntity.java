/*
 * Runs a UV mast that decides each server tick whether it works. It needs air above it,
 * contamination enabled, and a successful consume of the configured draw; the consume is skipped
 * when the draw is zero or less. The decision goes into the static WORKING registry, which
 * shinesAt scans, and into the block's ACTIVE state. While the mast works, progress builds up to
 * the configured cycle and then triggers scrub; players nearby are hurt once a second, and a
 * particle appears every tenth tick. Energy, progress and the cleaned total are saved, while
 * WORKING is rebuilt by ticking.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.UvMastBlock;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.world.AzDamage;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.Protection;

// УФ-мачта чистит заражение в чанках вокруг себя, пока над ней воздух, заражение
// включено и хватает электричества. Работающая мачта слепит и обжигает
// игроков рядом.
public class UvMastBlockEntity extends BlockEntity {
    private static final int CAPACITY = 40_000;
    private static final int RADIUS_CHUNKS = 1; // 3×3 чанка вокруг мачты

    // Радиус, в котором работающая мачта считается светящей (см. shinesAt).
    public static final int GLOW_RADIUS = 24;

    // Работающие сейчас мачты по измерениям.
    private static final Map<ResourceKey<Level>, Set<BlockPos>> WORKING = new ConcurrentHashMap<>();

    /**
     * Scans this dimension's working masts one by one. closerThan is a strict distance test, so a
     * mast exactly 24 blocks away does not count. A dimension where no mast has ticked yet has no
     * entry and returns false.
     */
    public static boolean shinesAt(Level level, BlockPos pos) {
        Set<BlockPos> masts = WORKING.get(level.dimension());
        if (masts == null) {
            return false;
        }
        for (BlockPos mast : masts) {
            if (mast.closerThan(pos, GLOW_RADIUS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called every tick with the current decision, so a mast joins the set while it works and
     * leaves it on its first idle tick. The stored position is made immutable, and removal matches
     * any position with equal coordinates.
     */
    private static void mark(Level level, BlockPos pos, boolean working) {
        Set<BlockPos> masts = WORKING.computeIfAbsent(level.dimension(), dim -> ConcurrentHashMap.newKeySet());
        if (working) {
            masts.add(pos.immutable());
        } else {
            masts.remove(pos);
        }
    }

    private final AzEnergyStorage energy = new AzEnergyStorage(CAPACITY, 4096, 0, this::setChanged);

    /**
     * Adds up the draw of each working tick, is kept through idle ticks, and goes back to 0 when a
     * scrub runs.
     */
    private int progress = 0;
    private int cleanedTotal = 0;

    // Снять мачту с учёта, когда её убрали или чанк выгрузился.
    @Override
    public void setRemoved() {
        super.setRemoved();
        // Only work removes a position from the static set, and work no longer runs once the
        // entity is gone, so without this call a removed mast would keep appearing in shinesAt.
        if (level != null) {
            mark(level, getBlockPos(), false);
        }
    }

    public UvMastBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.UV_MAST.get(), pos, state);
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    public int cleanedTotal() {
        return cleanedTotal;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, UvMastBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        be.work(serverLevel, pos, state);
    }

    private void work(ServerLevel level, BlockPos pos, BlockState state) {
        boolean hasRoom = level.getBlockState(pos.above()).isAir();
        int draw = AzConfig.UV_MAST_DRAW.get();
        // Работает, только если над мачтой воздух и заражение включено в конфиге.
        boolean allowed = hasRoom && AzConfig.CONTAMINATION_ENABLED.get();
        // Short-circuiting means energy is used only when the mast is allowed to run. With a draw
        // of zero or less, consume is never called and the mast runs without power.
        boolean working = allowed && (draw <= 0 || energy.consume(draw));
        // Registering before the early return keeps WORKING matched to this tick's decision,
        // whichever way it went.
        mark(level, pos, working);
        if (state.getValue(UvMastBlock.ACTIVE) != working) {
            // The block state is rewritten only when it changes, which avoids a block update every
            // tick. Flag 3 notifies neighbours and clients.
            level.setBlock(pos, state.setValue(UvMastBlock.ACTIVE, working), 3);
        }
        if (!working) {
            return; // нет места, питания или заражение выключено — мачта молчит
        }

        // Progress grows by at least 1 per tick. With a draw of 30 and a cycle of 100, progress
        // goes 30, 60, 90, 120, so a scrub runs on the fourth tick and the 20 overshoot is dropped
        // by the reset.
        progress += Math.max(1, draw);
        if (progress >= AzConfig.UV_MAST_CYCLE.get()) {
            progress = 0;
            scrub(level, pos);
        }

        // Слепит и обжигает игроков поблизости, даже если заразы уже нет.
        burnNeighbours(level, pos);

        // Лёгкое свечение излучателя, чтобы мачта была видна.
        if (level.getGameTime() % 10 == 0) {
            level.sendParticles(ParticleTypes.END_ROD,
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                    1, 0.15, 0.1, 0.15, 0.0);
        }
    }

    // Находит самый заражённый загруженный чанк из 3×3 вокруг мачты и снижает в нём заражение.
    private void scrub(ServerLevel level, BlockPos pos) {
        BlockPos dirtiest = null;
        // worst starts at 0, so only a chunk with a positive reading can be chosen. On a tie, the
        // first sample in loop order wins.
        int worst = 0;
        for (int dx = -RADIUS_CHUNKS; dx <= RADIUS_CHUNKS; dx++) {
            for (int dz = -RADIUS_CHUNKS; dz <= RADIUS_CHUNKS; dz++) {
                // A 16-block offset puts each of the nine samples in a different chunk, at the
                // mast's own height.
                BlockPos sample = pos.offset(dx * 16, 0, dz * 16);
                if (!level.isLoaded(sample)) {
                    continue;
                }
                int ppm = Contamination.get(level, sample);
                if (ppm > worst) {
                    worst = ppm;
                    dirtiest = sample;
                }
            }
        }
        if (dirtiest == null) {
            return;
        }
        // The removal is capped by the reading: with 300 ppm and a cleanup of 100 the chunk drops
        // by 100, but with 40 ppm it drops by 40.
        int amount = Math.min(worst, AzConfig.UV_MAST_CLEANUP.get());
        Contamination.add(level, dirtiest, -amount);
        cleanedTotal += amount;
        setChanged();
    }

    // Слепит и обжигает игроков в радиусе HAZARD_RANGE. Творческий режим,
    // наблюдателей и полностью защищённых не трогает.
    private void burnNeighbours(ServerLevel level, BlockPos pos) {
        if (level.getGameTime() % 20 != 0) {
            return; // раз в секунду
        }
        // The block's box grown by 4 on every side makes a 9×9×9 cube centred on the mast.
        AABB box = new AABB(pos).inflate(HAZARD_RANGE);
        for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class, box)) {
            if (player.isCreative() || player.isSpectator() || Protection.level(player) >= 1.0F) {
                continue;
            }
            // Blindness lasts 60 ticks and is reapplied every 20, so it stays on while a player
            // remains in range. It is ambient and shows no particles, and the hit deals 1.0
            // damage.
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, true, false));
            player.hurt(AzDamage.of(level, AzDamage.ULTRAVIOLET), 1.0F);
        }
    }

    private static final double HAZARD_RANGE = 4.0;

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energy.getEnergyStored());
        // Saving progress lets a partly finished cycle continue after a reload.
        tag.putInt("progress", progress);
        tag.putInt("cleaned", cleanedTotal);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so a tag without these entries starts with no energy, no
        // progress and nothing cleaned.
        energy.setEnergy(tag.getInt("energy"));
        progress = tag.getInt("progress");
        cleanedTotal = tag.getInt("cleaned");
    }
}
