// Stand-in for Minecraft's Fluids: the vanilla fluids, registered under their ids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid() {
        @Override
        protected boolean isEmpty() {
            return true;
        }
    });
    private static final FluidType WATER_TYPE = new FluidType(FluidType.Properties.create()
            .descriptionId("block.minecraft.water"));
    /**
     * Only the density is set, while NeoForge's lava type also sets light level, viscosity and
     * temperature.
     */
    private static final FluidType LAVA_TYPE = new FluidType(FluidType.Properties.create()
            .descriptionId("block.minecraft.lava").density(3000));
    public static final FlowingFluid FLOWING_WATER = register("flowing_water",
            new Vanilla(false, WATER_TYPE, () -> Items.WATER_BUCKET, () -> Blocks.WATER));
    public static final FlowingFluid WATER = register("water",
            new Vanilla(true, WATER_TYPE, () -> Items.WATER_BUCKET, () -> Blocks.WATER));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava",
            new Vanilla(false, LAVA_TYPE, () -> Items.LAVA_BUCKET, () -> Blocks.LAVA));
    public static final FlowingFluid LAVA = register("lava",
            new Vanilla(true, LAVA_TYPE, () -> Items.LAVA_BUCKET, () -> Blocks.LAVA));

    private static FlowingFluid register(String name, FlowingFluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, name, fluid);
    }

    /** Water and lava: a source and a flowing form that know each other through the Fluids fields. */
    private static final class Vanilla extends FlowingFluid {
        private final boolean source;
        private final FluidType type;
        private final Supplier<Item> bucket;
        private final Supplier<Block> block;

        Vanilla(boolean source, FluidType type, Supplier<Item> bucket, Supplier<Block> block) {
            this.source = source;
            this.type = type;
            this.bucket = bucket;
            this.block = block;
        }

        private boolean water() {
            return type == WATER_TYPE;
        }

        @Override
        public Fluid getFlowing() {
            return water() ? FLOWING_WATER : FLOWING_LAVA;
        }

        @Override
        public Fluid getSource() {
            return water() ? WATER : LAVA;
        }

        @Override
        protected boolean isSourceForm() {
            return source;
        }

        @Override
        public Item getBucket() {
            // Flowing forms give air here, while in Minecraft flowing water and lava give the same
            // bucket as their source.
            return source ? bucket.get() : Items.AIR;
        }

        @Override
        protected BlockState createLegacyBlock(FluidState state) {
            // The state's amount is ignored, so this always gives the default block state, while
            // Minecraft sets the block's level from the amount.
            return block.get().defaultBlockState();
        }

        @Override
        public FluidType getFluidType() {
            return type;
        }
    }
}
