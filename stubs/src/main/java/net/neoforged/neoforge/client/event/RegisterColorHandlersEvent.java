// Stand-in for NeoForge's RegisterColorHandlersEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.block.BlockColors;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: registers the tint handlers of blocks and items. */
public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    /** Block tints, kept by the client's BlockColors. */
    public static class Block extends RegisterColorHandlersEvent {
        private final BlockColors blockColors;

        public Block(BlockColors blockColors) {
            this.blockColors = blockColors;
        }

        public Block() {
            this(Minecraft.getInstance().getBlockColors());
        }

        public BlockColors getBlockColors() {
            return blockColors;
        }

        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            blockColors.register(color, blocks);
        }
    }
}
