/*
 * A contract for an object that owns a ChargeBay and reports its charge capacity, stored charge,
 * charge rate, optional upgrade rack, position, removal state and hint key.
 */
package ru.zaldeto.azeotrope.energy;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.entity.UpgradeRack;

public interface ChargeHost {

    ChargeBay bay();

    int chargeCapacity();

    int chargeStored();

    int chargeRate();

    @Nullable
    UpgradeRack chargeRack();

    BlockPos getBlockPos();

    boolean isRemoved();

    String chargeHintKey();
}
