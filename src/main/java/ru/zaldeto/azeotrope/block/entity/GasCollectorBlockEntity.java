/*
 * Collects gas into an 8000-unit tank whose fill check goes through rejection, so a fill succeeds
 * only when the block's METHOD and its surroundings admit that fluid. rejection also explains a
 * refusal by returning the translation key of the failed condition, or an empty string when the
 * fluid is accepted. On the server, while the tank holds anything, push offers fluid to each
 * adjacent fluid handler every tick, and every 20 ticks the block update resends the tank to
 * clients.
 */
package ru.zaldeto.azeotrope.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.GasCollectorBlock;
import ru.zaldeto.azeotrope.registry.AzBlockEntities;

// Газосборник копит газ. Что он принимает — зависит от выбранного способа и
// плотности газа; один режим на блок.
//   • вверх — над блоком воздух, только лёгкий газ (плотность < 0);
//   • вниз — под блоком воздух, только тяжёлый газ (плотность > 0);
//   • через воду — под блоком вода, только газ, не растворимый в воде.
// Собранное отдаёт соседним хранилищам жидкости.
public class GasCollectorBlockEntity extends BlockEntity {
    private static final int CAPACITY = 8000;

    // Газы, не растворимые в воде: только их можно собирать через воду.
    public static final TagKey<Fluid> WATER_INSOLUBLE =
            TagKey.create(Registries.FLUID, Azeotrope.id("water_insoluble"));

    private final FluidTank tank = new FluidTank(CAPACITY) {
        @Override
        protected void onContentsChanged() {
            setChanged();
        }

        // FluidTank.fill checks this before taking anything, so these rules gate incoming fluid
        // only. Fluid already stored is not checked again when the surroundings change.
        @Override
        public boolean isFluidValid(FluidStack stack) {
            return accepts(stack);
        }
    };

    public GasCollectorBlockEntity(BlockPos pos, BlockState state) {
        super(AzBlockEntities.GAS_COLLECTOR.get(), pos, state);
    }

    public FluidTank tank() {
        return tank;
    }

    // Почему жидкость не попадёт в коллектор с текущим способом — ключ
    // перевода, а не голое «да/нет». Пусто — попасть может.
    public String rejection(FluidStack stack) {
        // An empty stack, or a block entity with no level yet, gives the empty string, which means
        // no rejection.
        if (stack.isEmpty()) {
            return "";
        }
        Level level = getLevel();
        if (level == null) {
            return "";
        }
        // The sign of the density decides: below zero passes UPWARD, above zero passes DOWNWARD,
        // and exactly zero fails both.
        int density = stack.getFluid().getFluidType().getDensity();
        return switch (getBlockState().getValue(GasCollectorBlock.METHOD)) {
            // The block below is judged by its fluid state, so a waterlogged block counts as
            // water. With water present, a fluid in WATER_INSOLUBLE gives the empty string and any
            // other fluid gives the solubility key.
            case WATER -> !level.getBlockState(getBlockPos().below()).getFluidState().is(FluidTags.WATER)
                    ? "azeotrope.collector.need_water"
                    : (stack.getFluid().defaultFluidState().is(WATER_INSOLUBLE) ? "" : "azeotrope.collector.soluble");
            // For example, a density of -10 with air above gives the empty string under UPWARD,
            // but under DOWNWARD with air below it gives too_light.
            case UPWARD -> !level.getBlockState(getBlockPos().above()).isAir()
                    ? "azeotrope.collector.need_air_above"
                    : (density < 0 ? "" : "azeotrope.collector.too_heavy");
            case DOWNWARD -> !level.getBlockState(getBlockPos().below()).isAir()
                    ? "azeotrope.collector.need_air_below"
                    : (density > 0 ? "" : "azeotrope.collector.too_light");
        };
    }

    private boolean accepts(FluidStack stack) {
        return rejection(stack).isEmpty();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GasCollectorBlockEntity be) {
        // An empty tank skips both the push and the sync, so an idle collector does no neighbour
        // lookups.
        if (!(level instanceof ServerLevel serverLevel) || be.tank.isEmpty()) {
            return;
        }
        be.push(serverLevel, pos);
        if (level.getGameTime() % 20 == 0) {
            level.sendBlockUpdated(pos, state, state, 2);
        }
    }

    // Отдаёт каждому соседу с хранилищем жидкости до 200 единиц за тик.
    private void push(ServerLevel level, BlockPos pos) {
        // The six directions are tried in enum order and each neighbour can take its own 200
        // units, so up to 1200 units can leave in one tick.
        for (Direction dir : Direction.values()) {
            if (tank.isEmpty()) {
                return;
            }
            // The capability is requested on the neighbour's face that touches this block, which
            // is the opposite of dir.
            IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
            if (target == null) {
                continue;
            }
            // The offer is 200 units or whatever is stored, if less: with 150 stored, the offer is
            // 150.
            FluidStack offered = tank.drain(200, IFluidHandler.FluidAction.SIMULATE);
            if (offered.isEmpty()) {
                continue;
            }
            // The neighbour fills for real, and the tank is then drained by exactly what it took.
            // If 150 is offered and 100 accepted, 100 is drained and 50 is left for the next
            // direction.
            int accepted = target.fill(offered.copy(), IFluidHandler.FluidAction.EXECUTE);
            if (accepted > 0) {
                tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("tank", tank.writeToNBT(registries, new CompoundTag()));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        tank.readFromNBT(registries, tag.getCompound("tank"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same data as a save, through the tank key that loadAdditional reads.
        return saveWithoutMetadata(registries);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
