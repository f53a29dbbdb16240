/*
 * Lists the machine kinds. Each kind carries a serialized name, used by CODEC and by the
 * translation key, plus fixed per-kind settings: blast bonus, power draw, own-draw and heating
 * flags, and a slot layout. Every method except translationKey branches only on the constant
 * itself.
 */
package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** Какой рецепт и ГУИ обслуживает машина. */
public enum ProcessKind implements StringRepresentable {
    EVAPORATOR("evaporator"),
    FERMENTER("fermenter"),
    COKE_OVEN("coke_oven"),
    BLAST_FURNACE("blast_furnace"),
    PLATING_BATH("plating_bath"),
    SETTLER("settler"),
    SCRUBBER("scrubber"),
    MAGNETIC_SEPARATOR("magnetic_separator"),
    CRUSHER("crusher"),
    WASHER("washer"),
    PRESS("press");

    /**
     * Reads and writes kinds by getSerializedName, for example "coke_oven".
     */
    public static final Codec<ProcessKind> CODEC = StringRepresentable.fromEnum(ProcessKind::values);

    private final String name;

    ProcessKind(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public String translationKey() {
        // For example COKE_OVEN gives "block.azeotrope.coke_oven".
        return "block.azeotrope." + name;
    }

    public int blastBonus() {
        // Only BLAST_FURNACE gets 500. Every other kind gets 0.
        return this == BLAST_FURNACE ? 500 : 0;
    }

    /** Фиксированный расход энергии; 0 — без расхода. */
    public int powerDraw() {
        return switch (this) {
            case CRUSHER -> 300;
            case WASHER -> 200;
            case PRESS -> 400;
            case MAGNETIC_SEPARATOR -> 600;
            case PLATING_BATH -> 400;
            default -> 0;
        };
    }

    /** -1 — строки прогресса нет. */
    public int progressRow() {
        // Returns -1 for every kind.
        return -1;
    }

    public boolean ownDraw() {
        // True for three kinds, each with a nonzero powerDraw. MAGNETIC_SEPARATOR and PLATING_BATH
        // also draw power but return false here.
        return this == PRESS || this == WASHER || this == CRUSHER;
    }

    public boolean heated() {
        // Returns true only for EVAPORATOR, COKE_OVEN, BLAST_FURNACE and PLATING_BATH.
        return switch (this) {
            case FERMENTER, SETTLER, SCRUBBER, MAGNETIC_SEPARATOR, CRUSHER, WASHER, PRESS -> false;
            default -> true;
        };
    }

    public MachineLayout layout() {
        // The switch has no default, so a new constant will not compile until it is given a
        // layout.
        return switch (this) {
            case EVAPORATOR -> new MachineLayout(2, 1, true, true);
            case FERMENTER -> MachineLayout.full();
            case COKE_OVEN -> new MachineLayout(1, 2, false, true);
            case BLAST_FURNACE -> MachineLayout.full();
            case PLATING_BATH -> new MachineLayout(1, 2, true, false);
            case SETTLER -> new MachineLayout(1, 1, true, true);
            case SCRUBBER -> new MachineLayout(1, 1, true, false);
            case MAGNETIC_SEPARATOR -> new MachineLayout(1, 2, false, false);
            case CRUSHER -> new MachineLayout(1, 1, false, false);
            case WASHER -> new MachineLayout(1, 2, true, true);
            case PRESS -> new MachineLayout(1, 1, false, false);
        };
    }
}
