// Stand-in for Minecraft's BlockState: a block with one value per property; asks its block for behaviour.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.isInTag(tag, owner);
    }

    public boolean isAir() {
        return owner.properties.isAir;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public boolean canBeReplaced() {
        return owner.properties.replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean liquid() {
        return owner.properties.liquid;
    }

    /** Solid: it has a collision box and is neither air nor a liquid. */
    public boolean isSolid() {
        // Minecraft works out solidity from the size of the collision shape and caches it per
        // state, so there a thin block with collision can count as not solid, while here it always
        // counts as solid.
        return owner.hasCollision && !isAir() && !liquid();
    }

    public boolean blocksMotion() {
        // Minecraft also excludes cobwebs and bamboo saplings here; this version returns isSolid
        // alone.
        return isSolid();
    }

    public boolean canOcclude() {
        return owner.properties.canOcclude;
    }

    /** The collision shape covers the whole of that face of the block. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // A face is sturdy only if one single box of the collision shape covers it; a face covered
        // jointly by several boxes is not sturdy here, though Minecraft, which tests the shape as
        // a whole, would count it.
        for (net.minecraft.world.phys.AABB box : getCollisionShape(level, pos).toAabbs()) {
            boolean touches = switch (face) {
                case DOWN -> box.minY <= 0;
                case UP -> box.maxY >= 1;
                case NORTH -> box.minZ <= 0;
                case SOUTH -> box.maxZ >= 1;
                case WEST -> box.minX <= 0;
                case EAST -> box.maxX >= 1;
            };
            boolean spansX = box.minX <= 0 && box.maxX >= 1;
            boolean spansY = box.minY <= 0 && box.maxY >= 1;
            boolean spansZ = box.minZ <= 0 && box.maxZ >= 1;
            boolean covers = switch (face.getAxis()) {
                case X -> spansY && spansZ;
                case Y -> spansX && spansZ;
                case Z -> spansX && spansY;
            };
            if (touches && covers) return true;
        }
        return false;
    }

    /** An opaque full cube. */
    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        return canOcclude() && Block.isShapeFullBlock(getShape(level, pos));
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties.destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties.requiresCorrectToolForDrops;
    }

    public int getLightEmission() {
        return owner.properties.lightEmission.applyAsInt(this);
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return owner.properties.mapColor;
    }

    public SoundType getSoundType() {
        return owner.soundType;
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    /** A position hash that renderers use to vary models; any stable mix of the coordinates will do. */
    public long getSeed(BlockPos pos) {
        // The values differ from Minecraft's own position seed, so model variants land on other
        // positions than they do in the game.
        long h = pos.getX() * 0x9E3779B97F4A7C15L;
        h ^= (pos.getY() + 0x632BE59BD9B4E019L) * 0xC2B2AE3D27D4EB4FL;
        h ^= pos.getZ() * 0x165667B19E3779F9L;
        return h ^ (h >>> 29);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
                                  BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    /** Lets the six neighbours re-shape themselves against this state (and break when they can no longer stand). */
    public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags) {
        updateNeighbourShapes(level, pos, flags, 512);
    }

    public void updateNeighbourShapes(LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        // Neighbours are visited in Direction.values() order (down, up, north, south, west, east);
        // Minecraft uses west, east, north, south, down, up.
        for (Direction dir : Direction.values()) {
            BlockPos at = pos.relative(dir);
            BlockState neighbour = level.getBlockState(at);
            BlockState updated = neighbour.updateShape(dir.getOpposite(), this, level, at, pos);
            Block.updateOrDestroy(neighbour, updated, level, at, flags, recursionLeft);
        }
    }

    public void updateIndirectNeighbourShapes(LevelAccessor level, BlockPos pos, int flags, int recursionLeft) {
        owner.updateIndirectNeighbourShapes(this, level, pos, flags, recursionLeft);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                      boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand,
                                           BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public BlockState rotate(Rotation rotation) {
        return owner.rotate(this, rotation);
    }
}
