// Stand-in for Minecraft's ItemInteractionResult: only the members that azeotrope calls.
package net.minecraft.world;

/** What using an item on a block did; PASS_TO_DEFAULT_BLOCK_INTERACTION lets the block's own use run. */
public enum ItemInteractionResult {
    SUCCESS,
    CONSUME,
    PASS_TO_DEFAULT_BLOCK_INTERACTION;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }

    /** The block-interaction result this item result stands for. */
    public InteractionResult result() {
        return switch (this) {
            case SUCCESS -> InteractionResult.SUCCESS;
            case CONSUME -> InteractionResult.CONSUME;
            case PASS_TO_DEFAULT_BLOCK_INTERACTION -> InteractionResult.PASS;
        };
    }
}
