/*
 * Block entity of a placed wire that keeps a small energy buffer and optional covers on each of
 * its six faces. On the server, serverTick first turns covers on connected sides into cutout ones,
 * then pulls energy from neighbouring non-wire storages and pushes it to every neighbour that
 * accepts energy, and finally syncs the POWERED block state. Covers are changed through setCover,
 * which marks the entity dirty and, on the server, sends a block update. Clients receive only the
 * covers, through getUpdateTag and the data packet, and hand them to the model through
 * getModelData. Both energy and covers are saved to NBT.
 */
package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.WireBlock;
import ru.zaldeto.azeotrope.block.WireCovers;
import ru.zaldeto.azeotrope.energy.AzEnergyStorage;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Провод в мире: хранит свой маленький буфер энергии и каждый тик
 *  забирает её у соседних хранилищ и раздаёт соседним приёмникам, так что
 *  по цепочке проводов энергия растекается сама, без графов и поиска компонент. */
public class WireBlockEntity extends BlockEntity {
    /** Обшивка проводов. */
    public static final ModelProperty<WireCovers.Cover[]> COVERS = new ModelProperty<>();

    /** Обшивка на каждой грани (индекс = Direction.ordinal). */
    private final WireCovers.Cover[] covers = new WireCovers.Cover[6];

    /** Пропускная способность = половина буфера: за тик провод принимает до throughput
     *  и столько же отдаёт. */
    private final int throughput;
    private final AzEnergyStorage energy;

    /**
     * The throughput comes from the tier of the block being placed; a state whose block is not a
     * WireBlock falls back to the COPPER tier. The storage is given twice the throughput, then the
     * throughput twice, and setChanged as a callback.
     */
    public WireBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.WIRE.get(), pos, state);
        throughput = state.getBlock() instanceof WireBlock w
                ? w.tier().throughput : WireBlock.Tier.COPPER.throughput;
        energy = new AzEnergyStorage(throughput * 2, throughput, throughput, this::setChanged);
    }

    public int throughput() {
        return throughput;
    }

    public AzEnergyStorage energy() {
        return energy;
    }

    /**
     * Calls run in a fixed order: covers are cut first, then pull, then push, so energy drawn in
     * this tick can leave in the same tick. The instanceof check also ends the tick on a
     * client-side level.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, WireBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (be.hasCovers()) {
            be.cutThrough(state);
        }
        int before = be.energy.getEnergyStored();
        be.pull(serverLevel, pos);
        be.push(serverLevel, pos);
        // «Под током», если в буфере была энергия до или после обмена за этот тик.
        boolean live = before > 0 || be.energy.getEnergyStored() > 0;
        // The block state is written only when the flag actually changes, so a steady wire causes
        // no block update each tick; states without POWERED are never touched. Example: before is
        // 0, and after the exchange 10 remain, so live is true.
        if (state.hasProperty(WireBlock.POWERED) && state.getValue(WireBlock.POWERED) != live) {
            serverLevel.setBlock(pos, state.setValue(WireBlock.POWERED, live), Block.UPDATE_CLIENTS);
        }
    }

    /** Забрать энергию у соседних хранилищ, кроме соседних проводов. */
    private void pull(ServerLevel level, BlockPos pos) {
        // Room is the free space in the buffer; a full buffer skips the neighbour scan entirely.
        int room = energy.getMaxEnergyStored() - energy.getEnergyStored();
        if (room <= 0) {
            return;
        }
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = pos.relative(dir);
            // Wires never draw from other wires, so energy moves between wires only when the
            // sending wire pushes it.
            if (level.getBlockEntity(neighbor) instanceof WireBlockEntity) {
                continue;
            }
            // The capability is asked for on the neighbour's face that looks back at this wire.
            IEnergyStorage source = level.getCapability(Capabilities.EnergyStorage.BLOCK, neighbor, dir.getOpposite());
            if (source == null || !source.canExtract()) {
                continue;
            }
            // Each source gives at most min(room, throughput), and room shrinks as energy arrives,
            // so the total taken never exceeds the free space. Example: throughput 100, capacity
            // 200 and stored 150 give room 50; the first source yields 50, room drops to 0 and the
            // scan stops.
            int taken = source.extractEnergy(Math.min(room, throughput), false);
            if (taken > 0) {
                energy.receiveEnergy(taken, false);
                room -= taken;
                if (room <= 0) {
                    return;
                }
            }
        }
    }

    /** Раздать энергию соседним приёмникам поровну; первый приёмник в обходе
     *  сдвигается каждый тик, чтобы остаток от деления не доставался всегда одному. */
    private void push(ServerLevel level, BlockPos pos) {
        if (energy.getEnergyStored() <= 0) {
            return;
        }
        // Any neighbour that accepts energy is a target, other wires included.
        List<IEnergyStorage> targets = new ArrayList<>(6);
        for (Direction dir : Direction.values()) {
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(dir), dir.getOpposite());
            if (target != null && target.canReceive()) {
                targets.add(target);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        // The game time rotates the starting target. Example: with 3 targets at time 7 the offset
        // is 1, so the order is 1, 2, 0.
        int offset = (int) (level.getGameTime() % targets.size());
        // The share is an even split rounded down, but never below 1. Example: 10 stored and 3
        // targets give a share of 3, and 1 stays in the buffer. With 2 stored and 3 targets the
        // first two targets in order get 1 each.
        int share = Math.max(1, energy.getEnergyStored() / targets.size());
        for (int i = 0; i < targets.size(); i++) {
            IEnergyStorage target = targets.get((i + offset) % targets.size());
            // Capped by the throughput, the most that one extract below removes, and by what is
            // left, because earlier targets may have taken their full share and the buffer can run
            // out before the loop ends.
            int available = Math.min(Math.min(share, throughput), energy.getEnergyStored());
            if (available <= 0) {
                return;
            }
            // A target may accept less than it is offered; the rest stays in the buffer and is not
            // passed to other targets this tick.
            int accepted = target.receiveEnergy(available, false);
            if (accepted > 0) {
                energy.extractEnergy(accepted, false);
            }
        }
    }

    @Nullable
    public WireCovers.Cover cover(Direction dir) {
        // Null means the face has no cover.
        return covers[dir.ordinal()];
    }

    /**
     * Returns the live array itself, so writing into it skips setChanged and the client update
     * that setCover performs.
     */
    public WireCovers.Cover[] covers() {
        return covers;
    }

    public boolean hasCovers() {
        for (WireCovers.Cover cover : covers) {
            if (cover != null) {
                return true;
            }
        }
        return false;
    }

    /** Грань обшивки, в которую пришёлся удар; null — если не в обшивку. */
    @Nullable
    public Direction coverAt(BlockHitResult hit) {
        // The hit point is moved into block-local coordinates by subtracting the block's corner
        // before WireCovers.hit checks it against the covers.
        return WireCovers.hit(covers, hit.getLocation().subtract(worldPosition.getX(),
                worldPosition.getY(), worldPosition.getZ()), hit.getDirection());
    }

    /**
     * Any change goes through here so the entity is saved and, on the server, clients get the new
     * covers through the update packet.
     */
    public void setCover(Direction dir, @Nullable WireCovers.Cover cover) {
        covers[dir.ordinal()] = cover;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Снять обшивку. С облицованной сначала снимается облицовка, сама обшивка
     *  остаётся на месте. */
    public void strip(Direction dir, Player player) {
        WireCovers.Cover cover = cover(dir);
        if (cover == null || level == null) {
            return;
        }
        // In creative mode nothing is handed back, but the cover is still removed.
        boolean creative = player.getAbilities().instabuild;
        // A cover with a facing material loses only the material: the player gets the material
        // block, and the cover stays with its cutout flag.
        if (cover.material() != null) {
            if (!creative) {
                WireCovers.give(player, level, worldPosition,
                        new ItemStack(cover.material().getBlock()));
            }
            SoundType sound = cover.material().getSoundType();
            level.playSound(null, worldPosition, sound.getBreakSound(), SoundSource.BLOCKS,
                    (sound.getVolume() + 1) / 2, sound.getPitch() * 0.8F);
            setCover(dir, new WireCovers.Cover(cover.cutout(), null));
            return;
        }
        // A bare cover comes off whole, and the item returned matches its cutout flag.
        if (!creative) {
            WireCovers.give(player, level, worldPosition, coverItem(cover));
        }
        level.playSound(null, worldPosition, SoundEvents.METAL_BREAK, SoundSource.BLOCKS, 0.7F, 1.2F);
        setCover(dir, null);
    }

    /** Обшивка на гранях, к которым провод подключён, становится прорезной. */
    private void cutThrough(BlockState state) {
        // Runs each tick while any cover exists, but setCover is reached only for a cover that is
        // not yet cutout on a face whose side property is true, so a cover is converted once.
        // Covers on disconnected faces are left as they are.
        for (Direction dir : Direction.values()) {
            WireCovers.Cover cover = covers[dir.ordinal()];
            if (cover != null && !cover.cutout() && state.hasProperty(WireBlock.SIDES.get(dir))
                    && state.getValue(WireBlock.SIDES.get(dir))) {
                setCover(dir, new WireCovers.Cover(true, cover.material(), cover.turn()));
            }
        }
    }

    /** Снесённый блок — обшивка выпадает на землю, облицовка вместе с ней. */
    public void dropCovers(Level level, BlockPos pos) {
        // Drops the cover item for each covered face and, when the cover has a material, that
        // material's block as well.
        for (WireCovers.Cover cover : covers) {
            if (cover != null) {
                Block.popResource(level, pos, coverItem(cover));
                if (cover.material() != null) {
                    Block.popResource(level, pos, new ItemStack(cover.material().getBlock()));
                }
            }
        }
    }

    public static ItemStack coverItem(WireCovers.Cover cover) {
        return new ItemStack(cover.cutout() ? AzItems.WIRE_COVER_CUTOUT.get() : AzItems.WIRE_COVER.get());
    }

    public ModelData getModelData() {
        // A clone is handed to the model so later setCover calls don't change a snapshot already
        // in use; a wire without covers gives empty model data.
        return hasCovers() ? ModelData.builder().with(COVERS, covers.clone()).build() : ModelData.EMPTY;
    }

    /**
     * Only covered faces are written, keyed by the face ordinal. The Material and Turn keys are
     * left out when there is no material or the turn is 0, and no Covers list is written when
     * there are no covers.
     */
    private void saveCovers(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Direction dir : Direction.values()) {
            WireCovers.Cover cover = covers[dir.ordinal()];
            if (cover != null) {
                CompoundTag entry = new CompoundTag();
                entry.putByte("Face", (byte) dir.ordinal());
                entry.putBoolean("Cutout", cover.cutout());
                if (cover.material() != null) {
                    entry.put("Material", NbtUtils.writeBlockState(cover.material()));
                }
                if (cover.turn() != 0) {
                    entry.putByte("Turn", (byte) cover.turn());
                }
                list.add(entry);
            }
        }
        if (!list.isEmpty()) {
            tag.put("Covers", list);
        }
    }

    private void loadCovers(CompoundTag tag, HolderLookup.Provider registries) {
        // The array is cleared first, so faces missing from the tag end up uncovered; a tag
        // without a Covers key clears every cover.
        Arrays.fill(covers, null);
        ListTag list = tag.getList("Covers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int face = entry.getByte("Face");
            // Entries with a face outside 0–5 are skipped.
            if (face >= 0 && face < 6) {
                BlockState material = entry.contains("Material")
                        ? NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK),
                                entry.getCompound("Material"))
                        : null;
                // An air material is treated as no material.
                if (material != null && material.isAir()) {
                    material = null;
                }
                // The turn is kept only with a material and is masked to 0–3. Example: a stored 5
                // becomes 1.
                covers[face] = new WireCovers.Cover(entry.getBoolean("Cutout"), material,
                        material == null ? 0 : entry.getByte("Turn") & 3);
            }
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client tag carries covers only; the energy buffer is never sent.
        CompoundTag tag = new CompoundTag();
        saveCovers(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
                             HolderLookup.Provider registries) {
        loadCovers(packet.getTag(), registries);
        refreshClient();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadCovers(tag, registries);
        refreshClient();
    }

    private void refreshClient() {
        // Asks for fresh model data so getModelData is read again with the new covers.
        requestModelDataUpdate();
        if (level != null && level.isClientSide) {
            // Перерисовать блок, чтобы модель подхватила новую обшивку.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(),
                    Block.UPDATE_IMMEDIATE);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Energy is stored under "energy" next to the covers; on load, a missing key reads as 0.
        tag.putInt("energy", energy.getEnergyStored());
        saveCovers(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        energy.setEnergy(tag.getInt("energy"));
        loadCovers(tag, registries);
    }
}
