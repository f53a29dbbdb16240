package ru.zaldeto.azeotrope.world;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.block.MustardBlock;
import ru.zaldeto.azeotrope.entity.ManganeseSlugEntity;
import ru.zaldeto.azeotrope.item.FilterCartridgeItem;
import ru.zaldeto.azeotrope.network.ZonePayload;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzEntities;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.Handled;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.story.RoboDog;

/**
 * Converts the in-world {@code Contamination} field and ground radiation into gameplay:
 * <ul>
 *   <li>contamination spots sampled around players shed ash and wither grass;</li>
 *   <li>ground radiation feeds {@link ZoneSickness} and wears the worn breathing filter;</li>
 *   <li>mobs standing on heavily radioactive ground are turned into mutants ({@link Mutation});</li>
 *   <li>heavily contaminated ground spawns manganese slugs;</li>
 *   <li>contamination can stop crops from growing;</li>
 *   <li>soap washes the player, slaked lime and bleaching powder clean contaminated blocks.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "azeotrope")
public final class ContaminationTicker {

    /** Ticks between contamination batches. */
    private static final int INTERVAL = 40;
    /** Ticks between zone samples sent to the player's HUD. */
    private static final int ZONE_INTERVAL = 10;
    /** Per-block radiation above which a player's breathing filter wears. */
    private static final int FILTER_RADIATION = 750;
    /** Accumulated filter exposure per point of filter damage. */
    private static final int FILTER_SAMPLES = 600;

    /** Chunks of contamination read per player per batch. */
    private static final int CHUNKS_PER_PLAYER = 3;
    /** Chunk radius a {@link #CHUNKS_PER_PLAYER} sample scatters over (a 9×9 chunk neighbourhood). */
    private static final int RADIUS_CHUNKS = 4;

    /** Per-block radiation from which mobs are turned into mutants. */
    private static final int MUTATION_RADIATION = 4000;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Per-player zone radiation for the HUD.
        if (level.getGameTime() % ZONE_INTERVAL == 0) {
            for (ServerPlayer player : level.players()) {
                sampleZone(level, player);
            }
        }

        // Everything below runs only every INTERVAL (40) ticks; the zone sample above runs every
        // 10 ticks regardless.
        if (level.getGameTime() % INTERVAL != 0) {
            return;
        }
        Fallout.tickGround(level);
        // 100 is not a multiple of 40, so this fires only when the game time is a multiple of
        // both, i.e. every 200 ticks.
        if (level.getGameTime() % 100 == 0) {
            RadioactiveGround.recover(level);
        }
        // Whether any radioactive block is currently tracked — gates the mutation pass below.
        boolean hasRadiation = RadioactiveGround.hasSources(level);
        for (ServerPlayer player : level.players()) {
            BlockPos playerPos = player.blockPosition();
            // Sample a few random chunks around the player.
            for (int i = 0; AzConfig.CONTAMINATION_ENABLED.get() && i < CHUNKS_PER_PLAYER; i++) {
                // Block to chunk coordinate by shifting out 4 bits; nextInt(9) - 4 gives an offset
                // of -4..4 chunks on each axis.
                int cx = (playerPos.getX() >> 4) + level.random.nextInt(RADIUS_CHUNKS * 2 + 1) - RADIUS_CHUNKS;
                int cz = (playerPos.getZ() >> 4) + level.random.nextInt(RADIUS_CHUNKS * 2 + 1) - RADIUS_CHUNKS;
                ContaminationPoints points = Contamination.points(level, cx, cz);
                // A chunk with no recorded contamination yields null and is skipped; the same
                // chunk may be drawn more than once in a batch.
                if (points == null) {
                    continue;
                }
                for (long spot : points.keys()) {
                    tickSpot(level, spot);
                    Contamination.creep(level, spot);
                }
            }
            // Radiation dose is fed every batch even when contamination is disabled, since ground
            // radiation is tracked separately.
            chokePlayer(level, player);
            Fallout.showDust(level, player);
            if (hasRadiation) {
                mutateMobs(level, player);
            }
            if (AzConfig.CONTAMINATION_ENABLED.get()) {
                spawnSlugs(level, player);
            }
            // These scans and the story ticks below piggyback on the 40-tick cadence rather than
            // running every tick.
            ElementLog.get(level).scan(player);
            Handled.of(player).scan(player);
        }
        OstwaldState.get(level).flushChat(level);
        OstwaldState.get(level).tickContracts(level);
        RoboDog.tickLink(level);
    }

    /**
     * Sends the player's cumulative {@link ZoneSickness} dose and the radiation at their block to their
     * client, and wears the breathing filter when the radiation is high.
     */
    private static void sampleZone(ServerLevel level, ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        int dose = ZoneSickness.dose(player);
        // The filter wears on the 10-tick zone sample, not on the 40-tick batch, so its rate is
        // tied to ZONE_INTERVAL.
        int radiation = RadioactiveGround.radiationAt(level, pos);
        if (radiation > FILTER_RADIATION && player.isAlive()
            && !player.isCreative() && !player.isSpectator()) {
            wearFilter(player);
        }
        // Sent every sample even at zero radiation so the HUD can drop back to zero.
        PacketDistributor.sendToPlayer(player, new ZonePayload(dose, radiation, Contamination.get(level, pos)));
    }

    /**
     * Applies one contamination spot's surface effects around it: ash particles, and withering of grass
     * under strong contamination.
     */
    private static void tickSpot(ServerLevel level, long spot) {
        int ppm = Contamination.spot(level, spot);
        if (ppm <= 0) {
            return;
        }
        int sx = BlockPos.getX(spot);
        int sy = BlockPos.getY(spot);
        int sz = BlockPos.getZ(spot);
        // More attempts for richer spots.
        int attempts = 1 + ppm / 600;
        for (int i = 0; i < attempts; i++) {
            int dx = level.random.nextInt(17) - 8; // ±8
            int dz = level.random.nextInt(17) - 8;
            // Contamination of this spot at the target offset.
            int local = Contamination.reach(ppm, dx, 0, dz);
            if (local <= 0) {
                continue; // beyond the reach of this spot
            }
            int x = sx + dx;
            int z = sz + dz;
            // Checked before looking for the surface so sampling never loads chunks.
            if (!level.isLoaded(new BlockPos(x, sy, z))) {
                continue;
            }
            BlockPos surface = Contamination.ground(level, x, z, sy);
            if (surface == null) {
                continue;
            }
            BlockPos ground = surface.below();
            BlockState groundState = level.getBlockState(ground);
            // A faint ash film over the local surface.
            level.sendParticles(ParticleTypes.ASH, x + 0.5, surface.getY() + 0.2, z + 0.5,
                2, 0.4, 0.2, 0.4, 0.0);
            // From 1000 ppm plants wither, with a chance that rises with the local concentration.
            if (local < 1000 || level.random.nextFloat() >= local / 2000f) {
                continue;
            }
            BlockState above = level.getBlockState(surface);
            // Loose plants on top are removed first; a grass block below is turned to coarse dirt
            // only when no such plant stands on it.
            if (above.is(Blocks.SHORT_GRASS) || above.is(Blocks.TALL_GRASS) || above.is(Blocks.FERN)) {
                level.setBlock(surface, Blocks.AIR.defaultBlockState(), 3);
            } else if (groundState.is(Blocks.GRASS_BLOCK)) {
                level.setBlock(ground, Blocks.COARSE_DIRT.defaultBlockState(), 3);
            }
        }
    }

    /**
     * Occasionally spawns a manganese slug on heavily contaminated ground 10 to 16 blocks from a player
     * who stands on heavily contaminated ground, while fewer than the configured limit are nearby.
     */
    private static void spawnSlugs(ServerLevel level, ServerPlayer player) {
        if (!AzConfig.SLUGS_ENABLED.get() || level.random.nextInt(6) != 0) {
            return;
        }
        BlockPos at = player.blockPosition();
        // The player's own block must be heavily contaminated, so slugs only appear while the
        // player is inside a dense zone.
        if (Contamination.get(level, at) < 4000) {
            return;
        }
        // The count box (28 blocks) is wider than the spawn ring (up to about 22.6 blocks
        // diagonally), so every new slug counts toward the limit.
        AABB around = new AABB(at).inflate(28.0);
        int nearby = level.getEntitiesOfClass(ManganeseSlugEntity.class, around).size();
        if (nearby >= AzConfig.SLUG_LIMIT.get()) {
            return;
        }
        for (int attempts = 0; attempts < 8; attempts++) {
            int dx = level.random.nextInt(33) - 16;
            int dz = level.random.nextInt(33) - 16;
            // Rejects offsets closer than 10 blocks, leaving a ring between 10 and about 22.6
            // blocks from the player.
            if (dx * dx + dz * dz < 10 * 10) {
                continue; // never right next to the player
            }
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                at.offset(dx, 0, dz));
            // The landing column must itself be heavily contaminated, not just the player's block.
            if (!level.isLoaded(ground) || Contamination.get(level, ground) < 4000) {
                continue;
            }
            // Checks the slug's full bounding box at the surface so it does not spawn inside
            // blocks.
            if (!level.noCollision(AzEntities.MANGANESE_SLUG.get().getDimensions()
                .makeBoundingBox(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5))) {
                continue;
            }
            ManganeseSlugEntity slug = AzEntities.MANGANESE_SLUG.get().create(level);
            // Entity creation failing ends the attempt for this batch rather than retrying.
            if (slug == null) {
                return;
            }
            slug.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5,
                level.random.nextFloat() * 360f, 0f);
            level.addFreshEntity(slug);
            // At most one slug per call.
            return;
        }
    }

    /**
     * Feeds the radiation at the player's block, reduced by their protection, into {@link ZoneSickness}.
     */
    private static void chokePlayer(ServerLevel level, ServerPlayer player) {
        if (!player.isAlive() || player.isCreative() || player.isSpectator()) {
            return;
        }
        BlockPos pos = player.blockPosition();
        int radiation = RadioactiveGround.radiationAt(level, pos);
        // Protection reduces the raw radiation before the dose is applied.
        ZoneSickness.tick(player, Protection.effectiveRadiation(player, radiation));
    }

    /**
     * Spend one exposure sample of the worn breathing filter, and swap in a cartridge from the inventory
     * when a respirator's filter is spent.
     */
    private static void wearFilter(ServerPlayer player) {
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        if (!FilterCartridgeItem.fits(head) || !head.isDamageableItem()) {
            return;
        }
        int max = head.getMaxDamage();
        // A filter already at maximum damage skips wear and goes straight to replacement.
        boolean blank = head.getDamageValue() >= max;
        if (!blank) {
            // Accumulate exposure in a sub-damage remainder and turn every FILTER_SAMPLES into one damage.
            DataComponentType<Integer> remainder = AzDataComponents.MASK_FILTER_REMAINDER.get();
            // Each sample adds max/2 to the remainder; with max 1200 and FILTER_SAMPLES 600 that
            // is one damage per sample, so wear rate scales with the filter's durability.
            int acc = head.getOrDefault(remainder, 0) + max / 2;
            int newDamage = head.getDamageValue() + acc / FILTER_SAMPLES;
            head.setDamageValue(newDamage);
            if (newDamage < max) {
                // Only the part below FILTER_SAMPLES is kept; the whole damage has already been
                // applied.
                head.set(remainder, acc % FILTER_SAMPLES);
                return;
            }
            // Reaching max clears the remainder so a replaced filter starts fresh.
            head.remove(remainder);
        }
        // Only the respirator takes a fresh cartridge from the inventory.
        if (head.is(AzItems.RESPIRATOR.get())) {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (stack.is(AzItems.FILTER_CARTRIDGE.get())) {
                    AzItems.FILTER_CARTRIDGE.get().replaceFilter(player, head, stack);
                    return;
                }
            }
        }
        // No replacement — warn once, when the filter has just been spent.
        if (!blank) {
            player.displayClientMessage(Component.translatable("azeotrope.respirator.spent")
                .withStyle(ChatFormatting.RED), true);
        }
    }

    /**
     * Non-baby {@link Mob}s within 24 blocks of the player that stand on strongly radioactive ground are
     * turned into mutants, and mutants there get a short resistance effect.
     */
    private static void mutateMobs(ServerLevel level, ServerPlayer player) {
        AABB box = player.getBoundingBox().inflate(24);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, box,
                m -> m.isAlive() && !m.isBaby())) {
            if (RadioactiveGround.radiationAt(level, mob.blockPosition()) < MUTATION_RADIATION) {
                continue;
            }
            // Mobs already mutated are kept and only refreshed; conversion may return null, in
            // which case nothing is applied.
            Mob mutant = Mutation.isMutated(mob) ? mob : Mutation.convert(mob);
            if (mutant != null) {
                // 200 ticks (10 seconds) of Resistance I, ambient and without particles, renewed
                // every batch while the mob stays on the ground.
                mutant.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 200, 0, true, false));
            }
        }
    }

    /**
     * Contamination above 1000 ppm (4000 for mustard) may stop a crop from growing; the chance rises to
     * 85% over the next 6000 ppm.
     */
    @SubscribeEvent
    public static void onCropGrow(CropGrowEvent.Pre event) {
        if (!AzConfig.CONTAMINATION_ENABLED.get() || !AzConfig.CROP_BLIGHT.get()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        int ppm = Contamination.get(level, event.getPos());
        // Mustard tolerates a much denser plot before blighting.
        boolean mustard = event.getState().getBlock() instanceof MustardBlock;
        int block = mustard ? 4000 : 1000;
        if (ppm <= block) return;
        // Chance rises linearly above the threshold and caps at 85%: 4000 ppm on an ordinary crop
        // gives 0.85 * 3000/6000 = 42.5%.
        float chance = 0.85f * Math.min(1f, (ppm - block) / 6000f);
        if (level.random.nextFloat() < chance) {
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        }
    }

    /**
     * Soap repairs worn suit pieces and removes the blight and radiation effects from the player.
     */
    @SubscribeEvent
    public static void onSoap(PlayerInteractEvent.RightClickItem event) {
        if (!event.getItemStack().is(AzItems.SOAP.get())) {
            return;
        }
        // Only the server applies the washing, so repairs and effect removal happen once.
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        ServerPlayer player = event.getEntity() instanceof ServerPlayer sp ? sp : null;
        if (player == null) {
            return;
        }
        boolean did = false;
        // Repair each worn, damaged suit piece by a third of its durability.
        for (EquipmentSlot slot : new EquipmentSlot[] {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = player.getItemBySlot(slot);
            if (!worn.isDamageableItem() || worn.getDamageValue() <= 0 || !Protection.isSuitPiece(worn)) {
                continue;
            }
            // A third of max durability per use, clamped at zero; a piece with 100 max and 50
            // damage drops to 17.
            worn.setDamageValue(Math.max(0, worn.getDamageValue() - worn.getMaxDamage() / 3));
            did = true;
        }
        if (player.hasEffect(AzEffects.BLIGHT)) {
            player.removeEffect(AzEffects.BLIGHT);
            did = true;
        }
        if (player.hasEffect(AzEffects.RADIATION)) {
            player.removeEffect(AzEffects.RADIATION);
            did = true;
        }
        // The soap is kept and the event is not cancelled when there was nothing to wash.
        if (!did) {
            player.displayClientMessage(Component.translatable("azeotrope.soap.nothing")
                .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        if (!player.getAbilities().instabuild) {
            event.getItemStack().shrink(1);
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.BUCKET_EMPTY,
            SoundSource.PLAYERS, 0.7f, 1.5f);
        player.displayClientMessage(Component.translatable("azeotrope.soap.washed")
            .withStyle(ChatFormatting.AQUA), true);
        // Cancelling stops the item's normal use after washing.
        event.setCanceled(true);
    }

    /**
     * Right-clicking a contaminated block with slaked lime, or bleaching powder at three times the
     * strength, lowers the contamination there and consumes one item.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!AzConfig.CONTAMINATION_ENABLED.get()) return;
        ItemStack stack = event.getItemStack();
        int power;
        if (stack.is(AzItems.SLAKED_LIME.get())) {
            power = AzConfig.LIME_CLEANUP.get();
        } else if (stack.is(AzItems.BLEACHING_POWDER.get())) {
            // Bleaching powder is always three times the configured lime strength.
            power = AzConfig.LIME_CLEANUP.get() * 3;
        } else {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        int before = Contamination.get(level, pos);
        // Nothing is consumed on a clean block.
        if (before <= 0) {
            event.getEntity().displayClientMessage(Component.translatable(
                "azeotrope.contamination.already_clean").withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // The returned value is the level after cleaning, shown to the player together with the
        // level before.
        int after = Contamination.add(level, pos, -power);
        if (!event.getEntity().getAbilities().instabuild) {
            stack.shrink(1);
        }
        level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1.1,
            pos.getZ() + 0.5, 12, 0.5, 0.2, 0.5, 0.01);
        level.playSound(null, pos, SoundEvents.SAND_PLACE, SoundSource.BLOCKS, 0.7f, 1.3f);
        event.getEntity().displayClientMessage(Component.translatable(
            "azeotrope.contamination.cleaned", before, after)
            .withStyle(ChatFormatting.AQUA), true);
        event.setCanceled(true);
    }

    private ContaminationTicker() {}
}
