/*
 * Exposes an optional UpgradeRack through rack(), which may return null.
 */
package ru.zaldeto.azeotrope.block.entity;

import org.jetbrains.annotations.Nullable;

public interface Racked {
    @Nullable
    UpgradeRack rack();
}
