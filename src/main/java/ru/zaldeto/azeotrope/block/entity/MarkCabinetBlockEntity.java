/*
 * Block entity for a generated marking cabinet that builds out its surroundings over many server
 * ticks. serverTick does nothing unless natural is set. It first assigns a network number and
 * power and registers the mark with MarkNetwork. It then runs at most one sea, river or land
 * building stage per tick, configures the light above, places a bracket, drives the reserve relay
 * and places a waste dump. Every stage that meets an unloaded chunk returns false and is retried
 * on a later tick, and saved flags record which stages are finished. A hash of the position makes
 * power, crate side and dump placement repeatable for the same position.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.CardinalKind;
import ru.zaldeto.azeotrope.block.MarkBracketBlock;
import ru.zaldeto.azeotrope.block.MarkCabinetBlock;
import ru.zaldeto.azeotrope.block.MarkPostBlock;
import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.block.StorageBlock;
import ru.zaldeto.azeotrope.block.Waterlog;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.MarkNetwork;

/**
 * Щит разметки. Сгенерированный щит сам достраивает шест, лампу, кронштейн,
 * ящик и дамп отходов.
 */
public class MarkCabinetBlockEntity extends BlockEntity {

	/** Дальность дампа от щита в сторону опасности. */
	public static final int DUMP_NEAR = 32;
	/**
	 * Inclusive upper bound: dump distance is DUMP_NEAR plus a hash value modulo 17, giving 32 to
	 * 48.
	 */
	public static final int DUMP_FAR = 48;

	/** Из десяти щитов столько получают резервное питание. */
	public static final int RESERVE_SHARE = 6;

	/**
	 * Only cabinets with this flag set do anything in serverTick.
	 */
	private boolean natural = false;
	/**
	 * sea and river choose which building stage runs; with neither set, the land stage raise runs
	 * instead.
	 */
	private boolean sea = false;
	private boolean anchored = false;
	private boolean piled = false;
	private boolean bracketDone = false;
	private boolean river = false;
	private boolean raised = false;
	/**
	 * Defaults are kept on load when the saved tag lacks kind or power.
	 */
	private CardinalKind kind = CardinalKind.OST;
	private MarkPower power = MarkPower.DEAD;
	/** Номер в сети; 0 — ещё не выдан. */
	private int number = 0;
	/** Лампа над щитом уже настроена. */
	private boolean lightSet = false;
	/** Дамп уже поставлен. */
	private boolean dumped = false;
	/** Щит занесён в индекс сети. */
	private boolean indexed = false;

	/** Лампа над щитом, если найдена. */
	@Nullable
	private BlockPos lightPos = null;

	/** Поиск лампы уже выполнен. */
	private boolean lightSearched = false;

	/** Первое выставление реле проходит без звука. */
	private boolean relayKnown = false;

	public MarkCabinetBlockEntity(BlockPos pos, BlockState state) {
		super(AzBlockEntities.MARK_CABINET.get(), pos, state);
	}

	public int number() {
		return number;
	}

	public CardinalKind kind() {
		return kind;
	}

	public MarkPower power() {
		return power;
	}

	/** Детерминированный хэш позиции. */
	private long hash() {
		// Mixes the packed position with fixed multipliers and shifts, so the same position always
		// gives the same value, including after a reload.
		long h = worldPosition.asLong() * 0x9E3779B97F4A7C15L;
		h ^= h >>> 31;
		h *= 0xBF58476D1CE4E5B9L;
		return h ^ (h >>> 29);
	}

	/**
	 * Order matters: number and power come first because registration, light configuration and
	 * relay all read them.
	 */
	public static void serverTick(Level level, BlockPos pos, BlockState state, MarkCabinetBlockEntity be) {
		if (!be.natural || !(level instanceof ServerLevel server)) {
			return;
		}
		if (be.number <= 0) {
			be.number = MarkNetwork.get(server).next(be.kind);
			// Power is chosen only together with the number, so a saved number keeps its saved
			// power. Example: hash mod 10 = 4 gives RESERVE, 7 gives DEAD.
			be.power = (Math.floorMod(be.hash(), 10) < RESERVE_SHARE) ? MarkPower.RESERVE : MarkPower.DEAD;
			be.setChanged();
		}
		if (!be.indexed) {
			// indexed is not saved, so the mark is put into the network again on the first tick
			// after each load.
			MarkNetwork.get(server).put(new MarkNetwork.Mark(pos, be.kind, be.power, be.number));
			be.indexed = true;
		}
		// The chain is if-else, so at most one building stage runs per tick. anchor sets piled
		// along with anchored, so the repile branch is reached only when saved state has anchored
		// without piled.
		if (be.sea && !be.anchored) {
			be.anchored = be.anchor(server, pos);
			be.piled = be.anchored;
			be.setChanged();
		} else if (be.sea && !be.piled) {
			be.piled = be.repile(server, pos);
			be.setChanged();
		} else if (be.river && !be.anchored) {
			be.anchored = be.root(server, pos);
			be.setChanged();
		} else if (!be.sea && !be.river && !be.raised) {
			Boolean done = be.raise(server, pos, state);
			if (done == null) {
				// raise returns null after moving the cabinet and removing this block, so nothing
				// more may touch this entity.
				return;
			}
			be.raised = done;
			be.setChanged();
		}
		if (!be.lightSet) {
			be.lightSet = be.configureLight(server, pos);
			be.setChanged();
		} else if (be.lightPos == null && !be.lightSearched) {
			// lightSearched is not saved, so after a load with no stored lightPos one more search
			// runs here.
			BlockPos found = locateLight(server, pos);
			if (found != NOT_LOADED) {
				be.lightPos = found;
				be.lightSearched = true;
				be.setChanged();
			}
		}
		// Spreads bracket work over time: each cabinet tries once every 100 game ticks, at a phase
		// set by its position. A null shaft still counts as done; only NOT_LOADED retries.
		if (!be.bracketDone && (level.getGameTime() + pos.asLong()) % 100 == 0) {
			BlockPos shaft = column(server, pos);
			if (shaft != NOT_LOADED) {
				if (shaft != null) {
					bracket(server, pos, shaft);
				}
				be.bracketDone = true;
				be.setChanged();
			}
		}
		if (be.power == MarkPower.RESERVE && be.lightSet) {
			be.relay(server, pos, state);
		}
		// Retried each tick until the dump area is loaded.
		if (!be.dumped && be.dump(server, pos)) {
			be.dumped = true;
			be.setChanged();
		}
	}

	/**
	 * Морской щит: забивает сваи под шестом до дна, обкладывает основание и
	 * ставит ящик рядом.
	 *
	 * @return false — чанк ещё не загружен
	 */
	private boolean anchor(ServerLevel level, BlockPos pos) {
		// null means no shaft near the cabinet, which is treated as finished with nothing built.
		BlockPos column = column(level, pos);
		if (column == NOT_LOADED) {
			return false;
		}
		if (column == null) {
			return true;
		}
		BlockPos foot = column;
		// Walk down to the lowest existing shaft section.
		while (isShaft(level.getBlockState(foot.below()))) {
			foot = foot.below();
		}
		BlockState pile = AzBlocks.MARK_PILE.get().defaultBlockState();
		BlockPos at = foot.below();
		// Piles go down at most 96 blocks, only through replaceable water, stopping above the
		// minimum build height; foot ends at the lowest pile.
		for (int i = 0; i < 96 && at.getY() > level.getMinBuildHeight(); at = at.below(), i++) {
			BlockState there = level.getBlockState(at);
			if (!there.getFluidState().is(FluidTags.WATER) || !there.canBeReplaced()) {
				break;
			}
			level.setBlock(at, pile, Block.UPDATE_ALL);
			foot = at;
		}
		// Обкладка у основания сваи: только в воде и на твёрдом грунте.
		for (Direction side : Direction.Plane.HORIZONTAL) {
			BlockPos rock = foot.relative(side);
			BlockState there = level.getBlockState(rock);
			if (there.getFluidState().is(FluidTags.WATER) && there.canBeReplaced()
					&& !level.getBlockState(rock.below()).canBeReplaced()) {
				level.setBlock(rock, Blocks.MOSSY_COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
			}
		}
		// Side comes from hash bits from 50 up, modulo 4. The crate sits diagonally: one step to
		// that side, then one step clockwise. If that spot is unloaded or occupied, no crate is
		// placed and the stage still reports done.
		Direction side = Direction.from2DDataValue(Math.floorMod(hash() >>> 50, 4));
		BlockPos crate = foot.relative(side).relative(side.getClockWise());
		if (level.isLoaded(crate) && level.getBlockState(crate).canBeReplaced()) {
			level.setBlock(crate, AzBlocks.ZIP_CRATE.get().defaultBlockState().setValue(StorageBlock.FACING, side),
					Block.UPDATE_ALL);
			if (level.getBlockEntity(crate) instanceof StorageBlockEntity storage) {
				storage.setLootTable(ZIP_LOOT, level.random.nextLong());
			}
		}
		return true;
	}

	/**
	 * Заменяет затопленные секции шеста сваями и ставит кронштейн.
	 *
	 * @return false — чанк ещё не загружен
	 */
	private boolean repile(ServerLevel level, BlockPos pos) {
		BlockPos column = column(level, pos);
		if (column == NOT_LOADED) {
			return false;
		}
		if (column == null) {
			return true;
		}
		BlockState pile = AzBlocks.MARK_PILE.get().defaultBlockState();
		BlockPos at = column;
		// Find the shaft bottom, then climb at most 128 blocks, replacing waterlogged posts with
		// piles. The climb stops at the first dry post or at any block that is neither post nor
		// pile.
		while (isShaft(level.getBlockState(at.below()))) {
			at = at.below();
		}
		for (int i = 0; i < 128; i++) {
			BlockState there = level.getBlockState(at);
			if (there.is(AzBlocks.MARK_POST.get())) {
				if (!there.getValue(Waterlog.WATERLOGGED)) {
					break;
				}
				level.setBlock(at, pile, Block.UPDATE_ALL);
			} else if (!there.is(AzBlocks.MARK_PILE.get())) {
				break;
			}
			at = at.above();
		}
		bracket(level, pos, column);
		// Repile places the bracket itself, so the timed bracket step in serverTick is skipped.
		bracketDone = true;
		return true;
	}

	/**
	 * Речной щит: наращивает шест затопленными секциями до дна и ставит ящик.
	 *
	 * @return false — чанк ещё не загружен
	 */
	private boolean root(ServerLevel level, BlockPos pos) {
		BlockPos column = column(level, pos);
		if (column == NOT_LOADED) {
			return false;
		}
		if (column == null) {
			return true;
		}
		BlockPos foot = column;
		while (isShaft(level.getBlockState(foot.below()))) {
			foot = foot.below();
		}
		BlockState trunk = level.getBlockState(foot);
		// New sections are waterlogged and copy the paint of the lowest existing section, when it
		// has one.
		BlockState post = AzBlocks.MARK_POST.get().defaultBlockState().setValue(Waterlog.WATERLOGGED, true);
		if (trunk.hasProperty(MarkPostBlock.PAINT)) {
			post = post.setValue(MarkPostBlock.PAINT, trunk.getValue(MarkPostBlock.PAINT));
		}
		BlockPos at = foot.below();
		for (int i = 0; i < 96 && at.getY() > level.getMinBuildHeight(); at = at.below(), i++) {
			BlockState there = level.getBlockState(at);
			if (!there.getFluidState().is(FluidTags.WATER) || !there.canBeReplaced()) {
				break;
			}
			level.setBlock(at, post, Block.UPDATE_ALL);
			foot = at;
		}
		crate(level, foot);
		return true;
	}

	/**
	 * Same diagonal spot as in anchor. The crate then sinks while the block below is replaceable,
	 * at most 16 steps and never to the lowest two layers. Example: open water 5 deep below the
	 * spot puts the crate 5 blocks lower, on the bed.
	 */
	private void crate(ServerLevel level, BlockPos foot) {
		Direction side = Direction.from2DDataValue(Math.floorMod(hash() >>> 50, 4));
		BlockPos crate = foot.relative(side).relative(side.getClockWise());
		if (!level.isLoaded(crate)) {
			return;
		}
		int i = 0;
		while (i < 16 && level.getBlockState(crate.below()).canBeReplaced()
				&& crate.getY() > level.getMinBuildHeight() + 1) {
			crate = crate.below();
			i++;
		}
		if (!level.getBlockState(crate).canBeReplaced()) {
			return;
		}
		level.setBlock(crate, AzBlocks.ZIP_CRATE.get().defaultBlockState().setValue(StorageBlock.FACING, side),
				Block.UPDATE_ALL);
		if (level.getBlockEntity(crate) instanceof StorageBlockEntity storage) {
			storage.setLootTable(ZIP_LOOT, level.random.nextLong());
		}
	}

	/**
	 * One row per CardinalKind, picked by ordinal, so rows must follow the enum's declaration
	 * order. Row length sets how far above the water surface the light goes (10). Entry 0 also
	 * paints every submerged section.
	 */
	private static final String[][] RIVER_BANDS = {
			{"yellow", "yellow", "yellow", "yellow", "yellow", "black", "black", "black", "black", "black"},
			{"black", "black", "black", "yellow", "yellow", "yellow", "yellow", "black", "black", "black"},
			{"black", "black", "black", "black", "black", "yellow", "yellow", "yellow", "yellow", "yellow"},
			{"yellow", "yellow", "yellow", "black", "black", "black", "black", "yellow", "yellow", "yellow"},
	};

	private static MarkPostBlock.Paint paint(String name) {
		// Any name other than "yellow" gives BLACK.
		return "yellow".equals(name) ? MarkPostBlock.Paint.YELLOW : MarkPostBlock.Paint.BLACK;
	}

	/**
	 * Поднимает затопленный щит к поверхности воды: перекрашивает шест по
	 * полосам, переставляет лампу и, если можно, переносит сам щит с
	 * кронштейном на уровень поверхности.
	 *
	 * @return null — щит перенесён и этот блок убран; false — чанк ещё не загружен
	 */
	@Nullable
	private Boolean raise(ServerLevel level, BlockPos pos, BlockState state) {
		if (!natural) {
			return true;
		}
		BlockPos column = column(level, pos);
		if (column == NOT_LOADED) {
			return false;
		}
		// Only a cabinet whose nearest shaft section is on its own level is raised; otherwise the
		// stage just counts as done.
		if (column == null || column.getY() != pos.getY()) {
			return true;
		}
		BlockPos bottom = column;
		while (isShaft(level.getBlockState(bottom.below()))) {
			bottom = bottom.below();
		}
		BlockPos surface = bottom;
		int i = 0;
		// Climb from the shaft bottom through water, at most 64 blocks; surface is the first block
		// above that is not water.
		while (i < 64 && level.getFluidState(surface).is(FluidTags.WATER)) {
			surface = surface.above();
			i++;
		}
		// The surface is not above the cabinet, so the cabinet is not submerged and nothing
		// changes.
		if (surface.getY() <= pos.getY()) {
			return true;
		}
		// The new light and the cleared column reach up to 10 above the surface, so loading is
		// checked 16 above it.
		if (!level.isLoaded(surface.above(16))) {
			return false;
		}
		// Only MARK_POST counts here, so piles above the bottom end the search for the top.
		BlockPos top = bottom;
		while (level.getBlockState(top.above()).is(AzBlocks.MARK_POST.get())) {
			top = top.above();
		}
		BlockPos oldLight = level.getBlockState(top.above()).is(AzBlocks.MARK_LIGHT.get()) ? top.above() : null;
		String[] bands = RIVER_BANDS[kind.ordinal()];
		BlockState post = AzBlocks.MARK_POST.get().defaultBlockState();
		BlockPos newLight = surface.above(bands.length);
		// The rebuild runs up to the higher of the old top and the new light, so old sections and
		// an old light above the new light are cleared too.
		int clearTo = Math.max(oldLight != null ? oldLight.getY() : top.getY(), newLight.getY());
		for (BlockPos at = bottom; at.getY() <= clearTo; at = at.above()) {
			BlockState there = level.getBlockState(at);
			boolean ours = isShaft(there) || there.is(AzBlocks.MARK_LIGHT.get());
			// Stops at the first block that is neither ours nor replaceable, leaving everything
			// above it alone.
			if (!ours && !there.canBeReplaced()) {
				break;
			}
			boolean wet = at.getY() < surface.getY();
			BlockState put;
			if (wet) {
				put = post.setValue(MarkPostBlock.PAINT, paint(bands[0])).setValue(Waterlog.WATERLOGGED, true);
			} else if (at.getY() < newLight.getY()) {
				// Index is height above surface. Example: surface at y=63 puts the light at y=73,
				// and y=65 takes bands[2].
				put = post.setValue(MarkPostBlock.PAINT, paint(bands[at.getY() - surface.getY()]));
			} else if (at.equals(newLight)) {
				put = AzBlocks.MARK_LIGHT.get().defaultBlockState();
			} else {
				// Above the new light, old pieces are cleared to water or air, whichever fluid is
				// there.
				put = there.getFluidState().is(FluidTags.WATER) ? Blocks.WATER.defaultBlockState()
						: Blocks.AIR.defaultBlockState();
			}
			if (!wet && put.hasProperty(Waterlog.WATERLOGGED)) {
				put = put.setValue(Waterlog.WATERLOGGED, false);
			}
			// Writes only changed states, so unchanged sections get no block update.
			if (!put.equals(there)) {
				level.setBlock(at, put, Block.UPDATE_ALL);
			}
		}
		boolean lit = level.getBlockState(newLight).is(AzBlocks.MARK_LIGHT.get());
		if (lit && level.getBlockEntity(newLight) instanceof MarkLightBlockEntity light) {
			light.configure(kind, power);
		}
		Direction toShaft = null;
		// Set only when the shaft is a direct horizontal neighbour; a diagonal shaft leaves it
		// null and the cabinet is not moved.
		for (Direction d : Direction.Plane.HORIZONTAL) {
			if (pos.relative(d).equals(column)) {
				toShaft = d;
			}
		}
		BlockPos cabinet = new BlockPos(pos.getX(), surface.getY(), pos.getZ());
		BlockPos under = cabinet.below();
		// The moved cabinet sits at the surface level with its bracket just below; both spots must
		// be replaceable.
		if (toShaft != null && level.getBlockState(cabinet).canBeReplaced()
				&& level.getBlockState(under).canBeReplaced()) {
			level.setBlock(under, AzBlocks.MARK_BRACKET.get().defaultBlockState()
					.setValue(MarkBracketBlock.FACING, toShaft)
					.setValue(Waterlog.WATERLOGGED, level.getFluidState(under).is(FluidTags.WATER)), Block.UPDATE_ALL);
			level.setBlock(cabinet, state.setValue(MarkCabinetBlock.POWERED, false)
					.setValue(Waterlog.WATERLOGGED, false), Block.UPDATE_ALL);
			// Перенесённый щит получает состояние этого и уже считается достроенным.
			if (level.getBlockEntity(cabinet) instanceof MarkCabinetBlockEntity moved) {
				moved.natural = true;
				moved.kind = kind;
				moved.power = power;
				moved.number = number;
				moved.dumped = dumped;
				moved.lightSet = true;
				moved.lightPos = lit ? newLight : null;
				moved.lightSearched = true;
				// Setting river and raised means the copy never enters the land stage or the river
				// stage.
				moved.river = true;
				moved.anchored = true;
				moved.raised = true;
				moved.bracketDone = true;
				moved.setChanged();
			}
			level.setBlock(pos, level.getFluidState(pos).is(FluidTags.WATER) ? Blocks.WATER.defaultBlockState()
					: Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
			return null;
		}
		// The cabinet could not move: it stays put but remembers the new light.
		lightPos = lit ? newLight : null;
		lightSearched = true;
		return true;
	}

	/**
	 * Ставит кронштейн под щитом, развёрнутый к соседней секции шеста.
	 */
	private static void bracket(ServerLevel level, BlockPos pos, BlockPos column) {
		BlockPos under = pos.below();
		BlockState there = level.getBlockState(under);
		// Skips when the spot below is occupied or already holds a bracket.
		if (!there.canBeReplaced() || there.is(AzBlocks.MARK_BRACKET.get())) {
			return;
		}
		Direction toShaft = null;
		for (Direction d : Direction.Plane.HORIZONTAL) {
			// The bracket faces the first horizontal neighbour of the spot below that is a shaft
			// section.
			if (isShaft(level.getBlockState(under.relative(d)))) {
				toShaft = d;
				break;
			}
		}
		if (toShaft == null) {
			return;
		}
		level.setBlock(under, AzBlocks.MARK_BRACKET.get().defaultBlockState()
				.setValue(MarkBracketBlock.FACING, toShaft)
				.setValue(Waterlog.WATERLOGGED, there.getFluidState().is(FluidTags.WATER)), Block.UPDATE_ALL);
	}

	private static boolean isShaft(BlockState state) {
		return state.is(AzBlocks.MARK_POST.get()) || state.is(AzBlocks.MARK_PILE.get());
	}

	/**
	 * Ищет секцию шеста в квадрате 3×3 от уровня щита до шести блоков вниз.
	 * {@link #NOT_LOADED} — если на пути незагруженный чанк.
	 */
	@Nullable
	private static BlockPos column(ServerLevel level, BlockPos pos) {
		// Scans 63 positions, level by level from the cabinet downward, and returns the first
		// shaft found. An unloaded position met before any shaft returns NOT_LOADED at once.
		for (int dy = 0; dy >= -6; dy--) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					BlockPos at = pos.offset(dx, dy, dz);
					if (!level.isLoaded(at)) {
						return NOT_LOADED;
					}
					if (isShaft(level.getBlockState(at))) {
						return at;
					}
				}
			}
		}
		return null;
	}

	public static final ResourceKey<LootTable> ZIP_LOOT = ResourceKey.create(Registries.LOOT_TABLE,
			Azeotrope.id("chests/mark_zip"));

	/**
	 * Переключает POWERED по графику резервного питания лампы; после первого
	 * выставления переключение сопровождается звуком.
	 */
	private void relay(ServerLevel level, BlockPos pos, BlockState state) {
		if (!state.hasProperty(MarkCabinetBlock.POWERED)) {
			return;
		}
		// Uses the light's position as seed when one is known, otherwise the cabinet's own.
		BlockPos seed = lightPos != null ? lightPos : pos;
		boolean holds = MarkLightBlockEntity.reserveHolds(seed, kind, level.getGameTime());
		if (state.getValue(MarkCabinetBlock.POWERED) != holds) {
			// UPDATE_CLIENTS only syncs the new state to clients without neighbour updates.
			level.setBlock(pos, state.setValue(MarkCabinetBlock.POWERED, holds), Block.UPDATE_CLIENTS);
			if (relayKnown) {
				// Pitch varies from 0.95 to 1.05.
				float pitch = 0.95f + level.random.nextFloat() * 0.1f;
				level.playSound(null, pos, AzSounds.MARK_RELAY.get(), SoundSource.BLOCKS, 0.6f, pitch);
				level.playSound(null, pos, holds ? AzSounds.CABINET_HUM_ON.get() : AzSounds.CABINET_HUM_OFF.get(),
						SoundSource.BLOCKS, 0.5f, 1.0f);
			}
		}
		// Not saved, so the first change after each load is silent as well.
		relayKnown = true;
	}

	/**
	 * Находит лампу над щитом и передаёт ей тип и питание щита.
	 *
	 * @return false — чанк ещё не загружен
	 */
	private boolean configureLight(ServerLevel level, BlockPos pos) {
		BlockPos at = locateLight(level, pos);
		if (at == NOT_LOADED) {
			return false;
		}
		// A null position means no light was found; the step still counts as done.
		lightPos = at;
		lightSearched = true;
		if (at != null && level.getBlockEntity(at) instanceof MarkLightBlockEntity light) {
			light.configure(kind, power);
		}
		return true;
	}

	/** Маркер результата поиска «чанк не загружен». */
	private static final BlockPos NOT_LOADED = new BlockPos(0, Integer.MIN_VALUE / 2, 0);

	@Nullable
	private static BlockPos locateLight(ServerLevel level, BlockPos pos) {
		// Searches 144 positions above the cabinet, lowest level first, and reports NOT_LOADED on
		// the first unloaded one.
		for (int dy = 1; dy <= 16; dy++) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dz = -1; dz <= 1; dz++) {
					BlockPos at = pos.offset(dx, dy, dz);
					if (!level.isLoaded(at)) {
						return NOT_LOADED;
					}
					if (level.getBlockEntity(at) instanceof MarkLightBlockEntity) {
						return at;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Дамп отходов: бочка с отходами и две стальные бочки на
	 * {@link #DUMP_NEAR}-{@link #DUMP_FAR} блоков от щита в сторону опасности,
	 * место заражается.
	 */
	private boolean dump(ServerLevel level, BlockPos pos) {
		long h = hash();
		// Example: (h>>>8) mod 17 = 5 gives distance 37, and (h>>>20) mod 17 = 3 gives side −5, so
		// the target is 37 blocks toward danger and 5 blocks counter-clockwise.
		int distance = DUMP_NEAR + Math.floorMod(h >>> 8, DUMP_FAR - DUMP_NEAR + 1);
		int side = Math.floorMod(h >>> 20, 17) - 8;
		Direction danger = kind.danger;
		BlockPos target = pos.relative(danger, distance).relative(danger.getClockWise(), side);
		// Ставим без load — проверяем, что кусок уже прогружен.
		for (BlockPos check : new BlockPos[] {target, target.north(2), target.south(2), target.east(2), target.west(2)}) {
			if (!level.isLoaded(check)) {
				return false;
			}
		}
		BlockPos base = ground(level, target);
		// The drum is set whatever is there, while each barrel is placed only on a replaceable
		// spot.
		level.setBlock(base, AzBlocks.WASTE_DRUM.get().defaultBlockState(), Block.UPDATE_ALL);
		Contamination.add(level, base, 3000);
		// One barrel lies one block away, facing that way; the other stands upright two blocks
		// counter-clockwise.
		Direction lying = Direction.from2DDataValue(Math.floorMod(h >>> 40, 4));
		barrel(level, ground(level, base.relative(lying, 1)), lying);
		barrel(level, ground(level, base.relative(lying.getCounterClockWise(), 2)), Direction.UP);
		return true;
	}

	/** Высота грунта: под водой — дно. */
	private static BlockPos ground(ServerLevel level, BlockPos at) {
		// Takes the lower of the two heightmaps, so under water it gives the seabed, not the water
		// surface. The result is clamped into the build range.
		int floor = Math.min(level.getHeight(Heightmap.Types.OCEAN_FLOOR, at.getX(), at.getZ()),
				level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at.getX(), at.getZ()));
		return new BlockPos(at.getX(), Mth.clamp(floor, level.getMinBuildHeight() + 1, level.getMaxBuildHeight() - 1),
				at.getZ());
	}

	private static void barrel(ServerLevel level, BlockPos at, Direction facing) {
		BlockState there = level.getBlockState(at);
		if (!there.canBeReplaced()) {
			return;
		}
		level.setBlock(at, AzBlocks.STEEL_BARREL.get().defaultBlockState().setValue(StorageBlock.FACING, facing),
				Block.UPDATE_ALL);
		if (level.getBlockEntity(at) instanceof StorageBlockEntity storage) {
			storage.setLootTable(WasteDrumBlockEntity.LOOT, level.random.nextLong());
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// indexed, lightSearched and relayKnown are not written and return to false after a load.
		tag.putBoolean("natural", natural);
		tag.putBoolean("sea", sea);
		tag.putBoolean("anchored", anchored);
		tag.putBoolean("piled", piled);
		tag.putBoolean("bracket_done", bracketDone);
		tag.putBoolean("river", river);
		tag.putBoolean("raised", raised);
		tag.putString("kind", kind.getSerializedName());
		tag.putString("power", power.getSerializedName());
		tag.putInt("number", number);
		tag.putBoolean("light_set", lightSet);
		tag.putBoolean("dumped", dumped);
		if (lightPos != null) {
			tag.putLong("light_pos", lightPos.asLong());
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		natural = tag.getBoolean("natural");
		sea = tag.getBoolean("sea");
		anchored = tag.getBoolean("anchored");
		piled = tag.getBoolean("piled");
		bracketDone = tag.getBoolean("bracket_done");
		river = tag.getBoolean("river");
		raised = tag.getBoolean("raised");
		if (tag.contains("kind")) {
			kind = CardinalKind.byId(tag.getString("kind"));
		}
		if (tag.contains("power")) {
			power = MarkPower.byId(tag.getString("power"));
		}
		// Missing keys read as false or 0, and a number of 0 is assigned again on the next tick.
		number = tag.getInt("number");
		lightSet = tag.getBoolean("light_set");
		dumped = tag.getBoolean("dumped");
		lightPos = tag.contains("light_pos") ? BlockPos.of(tag.getLong("light_pos")) : null;
	}
}
