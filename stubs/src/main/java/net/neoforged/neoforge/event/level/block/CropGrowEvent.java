// Stand-in for NeoForge's CropGrowEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public abstract class CropGrowEvent extends BlockEvent {
    protected CropGrowEvent(Level level, BlockPos pos, BlockState state) {
        super(level, pos, state);
    }

    // Posted before a crop's growth step; the poster grows it on GROW, skips it on DO_NOT_GROW, and applies
    // its own chance on DEFAULT.
    public static class Pre extends CropGrowEvent {
        public enum Result {
            GROW,
            DEFAULT,
            DO_NOT_GROW
        }

        private Result result = Result.DEFAULT;

        public Pre(Level level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }
}
