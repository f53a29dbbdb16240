package ru.zaldeto.azeotrope.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.TurretHatchBlock;
import ru.zaldeto.azeotrope.block.TurretSensorBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

/** Watches for players within {@link #RADIUS} blocks in clear line of sight and activates the linked
 *  turret hatches. */
public class TurretSensorBlockEntity extends BlockEntity {

    public static final double RADIUS = 6.0;
    private static final int INTERVAL = 10;
    /**
     * Ticks the POWERED state stays on after the last sighting.
     */
    private static final int LINGER = 40;

    /** Linked hatch positions, stored relative to the sensor's facing. Each link is {F, R, U}:
     *  how far forward and to the right is the housing, and on which level. */
    private final List<int[]> links = new ArrayList<>();

    /** Latched long before the first sighting, so that a freshly placed emitter is quiet. */
    private long lastSeen = Long.MIN_VALUE / 2;

    public TurretSensorBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.TURRET_SENSOR.get(), pos, state);
    }

    private Direction forward() {
        return getBlockState().getValue(TurretSensorBlock.FACING);
    }

    /** The linked hatch positions in world coordinates, computed from the current facing. */
    public List<BlockPos> targets() {
        Direction f = forward();
        Direction r = f.getClockWise();
        List<BlockPos> out = new ArrayList<>();
        for (int[] l : links) {
            // Rebuilt from the current facing, so a rotated sensor carries its links round with
            // it.
            out.add(worldPosition.relative(f, l[0]).relative(r, l[1]).above(l[2]));
        }
        return out;
    }

    /** Returns whether the housing is watched afterwards. */
    public boolean toggle(BlockPos housing) {
        Direction f = forward();
        Direction r = f.getClockWise();
        // Express the offset in the sensor's own frame: forward, right, up.
        BlockPos d = housing.subtract(worldPosition);
        // dot() projects the world offset onto forward and right; for a horizontal facing the two
        // are perpendicular, so the offset round-trips exactly through targets().
        int[] local = {dot(d, f), dot(d, r), d.getY()};
        for (int i = 0; i < links.size(); i++) {
            int[] l = links.get(i);
            // The same housing toggles off; a link never appears twice.
            if (l[0] == local[0] && l[1] == local[1] && l[2] == local[2]) {
                links.remove(i);
                linksChanged();
                return false;
            }
        }
        links.add(local);
        linksChanged();
        return true;
    }

    public void clear() {
        links.clear();
        linksChanged();
    }

    /** Save and push the links to the client. */
    private void linksChanged() {
        setChanged();
        // On the client this only marks the entity changed and sends nothing.
        if (level instanceof ServerLevel server) {
            BlockState s = getBlockState();
            server.sendBlockUpdated(worldPosition, s, s, Block.UPDATE_CLIENTS);
        }
    }

    private static int dot(BlockPos d, Direction dir) {
        return d.getX() * dir.getStepX() + d.getY() * dir.getStepY() + d.getZ() * dir.getStepZ();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TurretSensorBlockEntity sensor) {
        // Check only once every `INTERVAL` ticks, staggered by position.
        if (level.getGameTime() % INTERVAL != Math.floorMod(pos.asLong(), INTERVAL)) return;

        Player seen = sensor.look(level);
        long now = level.getGameTime();
        if (seen != null) {
            sensor.lastSeen = now;
            if (level instanceof ServerLevel server) {
                for (BlockPos housing : sensor.targets()) {
                    if (!server.isLoaded(housing)) continue; // the link must not load a chunk
                    TurretHatchBlock.activate(server, housing, seen);
                }
            }
        }

        // Evaluated every INTERVAL ticks, so the light can stay on up to LINGER plus one interval.
        boolean lit = now - sensor.lastSeen <= LINGER;
        if (state.getValue(TurretSensorBlock.POWERED) != lit) {
            level.setBlock(pos, state.setValue(TurretSensorBlock.POWERED, lit), Block.UPDATE_CLIENTS);
        }
    }

    /** The nearest survival player within range, provided nothing stands between. */
    @Nullable
    private Player look(Level level) {
        Vec3 eye = Vec3.atCenterOf(worldPosition);
        Player best = null;
        double bestD = RADIUS * RADIUS;
        for (Player p : level.players()) {
            if (p.isCreative() || p.isSpectator() || !p.isAlive()) continue;
            // Aim at the middle of the body, not the feet.
            Vec3 to = p.getBoundingBox().getCenter();
            double d = to.distanceToSqr(eye);
            // Range doubles as the running best, so later players must be nearer than the current
            // pick.
            if (d > bestD) continue;
            BlockHitResult hit = level.clip(new ClipContext(eye, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, p));
            // A hit on the sensor itself, or a block within 0.5 of the target, does not count as
            // blocking.
            if (hit.getType() != HitResult.Type.MISS && !hit.getBlockPos().equals(worldPosition)
                    && hit.getLocation().distanceToSqr(eye) < d - 0.25) continue;
            best = p;
            bestD = d;
        }
        return best;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (int[] l : links) {
            CompoundTag c = new CompoundTag();
            c.putInt("F", l[0]);
            c.putInt("R", l[1]);
            c.putInt("U", l[2]);
            list.add(c);
        }
        tag.put("Links", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        links.clear();
        // 10 is the NBT compound tag type; entries of any other type are skipped by getList.
        for (Tag t : tag.getList("Links", 10)) {
            CompoundTag c = (CompoundTag) t;
            links.add(new int[] { c.getInt("F"), c.getInt("R"), c.getInt("U") });
        }
    }
}
