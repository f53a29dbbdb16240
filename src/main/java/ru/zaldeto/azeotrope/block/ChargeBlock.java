package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.zaldeto.azeotrope.item.BlastTooltip;
import ru.zaldeto.azeotrope.item.InfoTooltip;
import ru.zaldeto.azeotrope.item.TooltipBlocks;

/**
 * Бавариевая шашка: вешается на пол, стену или потолок и взрывается по детонатору.
 *
 * <p>{@link #ARMED} — шашка привязана к детонатору (и светится ярче). Подрыв поджигает короткий
 * запал; когда он догорает, шашка исчезает и на её месте гремит взрыв силой {@link #power()}.
 * Усиленная шашка бьёт вдвое сильнее.</p>
 */
public class ChargeBlock extends FaceAttachedHorizontalDirectionalBlock implements TooltipBlocks {
    /**
     * The codec has to carry advanced, because a simple codec would rebuild every charge as the
     * plain kind.
     */
    public static final MapCodec<ChargeBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.BOOL.fieldOf("advanced").forGetter(block -> block.advanced),
            propertiesCodec()).apply(instance, ChargeBlock::new));

    /** Привязана к детонатору. */
    public static final BooleanProperty ARMED = BooleanProperty.create("armed");

    /** Тиков запала от подрыва до взрыва. */
    private static final int FUSE = 10;
    /** Сила взрыва обычной и усиленной шашки. */
    private static final float POWER = 8.0f;
    private static final float ADVANCED_POWER = 16.0f;

    // формы корпуса на стене, полу и потолке
    private static final Map<Direction, VoxelShape> WALL = new EnumMap<>(Direction.class);
    private static final VoxelShape FLOOR = Block.box(3, 0, 3, 13, 6, 13);
    private static final VoxelShape CEILING = Block.box(3, 10, 3, 13, 16, 13);

    static {
        // The static block runs after WALL is created, so the map is filled before any getShape
        // call. The wall box is 10 × 10 and 6 deep, matching the floor box.
        wall(WALL, 3, 3, 13, 13, 6);
    }

    private final boolean advanced;

    public ChargeBlock(boolean advanced, BlockBehaviour.Properties props) {
        super(props);
        this.advanced = advanced;
        registerDefaultState(stateDefinition.any()
                .setValue(FACE, AttachFace.WALL)
                .setValue(FACING, Direction.NORTH)
                .setValue(ARMED, false));
    }

    @Override
    protected MapCodec<? extends ChargeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING, ARMED);
    }

    /**
     * Fills {@code into} with a wall-hung box for each horizontal facing: {@code x0..x1} across
     * and {@code y0..y1} up, standing {@code depth} pixels off the wall behind it.
     */
    protected static void wall(Map<Direction, VoxelShape> into, double x0, double y0, double x1, double y1,
                               double depth) {
        // A charge facing north hangs on the wall to its south, so the box is flush with z = 16.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // With depth 6 the box spans z 10..16 for NORTH, and TurnedShape.box turns it for each
            // other facing.
            into.put(dir, TurnedShape.box(dir, x0, y0, 16 - depth, x1, y1, 16));
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.getValue(FACE)) {
            case FLOOR -> FLOOR;
            case CEILING -> CEILING;
            // WALL holds all four horizontal facings, so for a valid state this lookup never
            // returns null.
            default -> WALL.get(state.getValue(FACING));
        };
    }

    /** Сила взрыва. */
    public float power() {
        // The advanced charge doubles the blast: 16 against 8.
        return advanced ? ADVANCED_POWER : POWER;
    }

    /** Можно ли привязать и подорвать шашку; бавариевая готова всегда, пока она на месте. */
    public boolean ready(BlockState state) {
        // This is public and not final, so a subclass can override it. detonate checks it before
        // lighting the fuse.
        return true;
    }

    /** Привязывает шашку к детонатору или отвязывает её; не шашку не трогает. */
    public static void setArmed(Level level, BlockPos pos, boolean armed) {
        BlockState state = level.getBlockState(pos);
        // The block is written only when ARMED actually changes, so a repeated bind or unbind
        // sends no update to neighbours or clients.
        if (state.getBlock() instanceof ChargeBlock && state.getValue(ARMED) != armed) {
            level.setBlock(pos, state.setValue(ARMED, armed), Block.UPDATE_ALL);
        }
    }

    /** Подрыв: поджигает запал, взрыв будет через {@link #FUSE} тиков. */
    public void detonate(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The state is read from the level, so a detonation at a cell that no longer holds a
        // charge does nothing.
        if (!(state.getBlock() instanceof ChargeBlock) || !ready(state)) return;
        level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.8f, 1.4f);
        // The scheduled tick runs only if this block still stands at pos, so a charge broken
        // during the fuse does not explode.
        level.scheduleTick(pos, this, FUSE);
    }

    /** Запал догорел: шашка исчезает, на её месте взрыв. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The charge is removed first, so the blast neither drops it nor sets it off again.
        level.removeBlock(pos, false);
        // The blast is centred in the middle of the cell.
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                power(), Level.ExplosionInteraction.TNT);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // The first line depends on whether the charge is advanced; the second is the same for
        // both kinds.
        List<Component> facts = List.of(
                Component.translatable(advanced ? "azeotrope.charge.advanced" : "azeotrope.charge.what"),
                Component.translatable("azeotrope.charge.how"));
        List<Component> tips = List.of(
                Component.translatable("azeotrope.charge.bind"),
                Component.translatable("azeotrope.charge.fire"));
        return List.of(new BlastTooltip(power()),
                InfoTooltip.folded(0x41A6E0, facts, tips, "azeotrope.charge.more"));
    }
}
