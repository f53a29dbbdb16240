// Stand-in for Minecraft's BlockPlaceContext: only the members that azeotrope calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

/** Placing a block: the target is the clicked block if it can be replaced, else the one in front of the face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        // Minecraft calls canBeReplaced with this context so the held item can decide; this stub
        // ignores the item.
        this.replaceClicked = getLevel().getBlockState(context.getClickedPos()).canBeReplaced();
        this.relativePos = replaceClicked ? context.getClickedPos() : context.getClickedPos().relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(relativePos).canBeReplaced();
    }

    /** The direction the player looks most along: up or down when steep, else horizontal. */
    public Direction getNearestLookingDirection() {
        Player player = getPlayer();
        if (player == null) return Direction.NORTH;
        float pitch = player.getXRot();
        if (pitch < -45.0F) return Direction.UP;
        if (pitch > 45.0F) return Direction.DOWN;
        return player.getDirection();
    }
}
