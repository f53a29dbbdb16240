package ru.zaldeto.azeotrope.item;

import java.util.Locale;

/** Виды апгрейдов. */
public enum Upgrade {

  OVERCLOCKER,

  CAPACITOR,

  CHOKE,

  EJECTOR,

  LOADER,

  PUMP_OUT,

  PUMP_IN,

  MEGA,

  REACH,

  SOLVENT,

  FORCE,

  GREEN;

  /** Куда ставится апгрейд: в машину или в декон. */
  public enum Scope {MACHINE, DECON}

  public Scope scope() {
    return switch (this) {
      // Only REACH and SOLVENT go into the decon; every other kind goes into a machine.
      case REACH, SOLVENT -> Scope.DECON;
      default -> Scope.MACHINE;
    };
  }

  /** Сколько апгрейдов этого вида можно поставить в одну машину. */
  public int cap() {
    return switch (this) {
      // No more than 8 of this kind fit into one machine.
      case CHOKE -> 8;
      case REACH -> 8;
      // Overclockers and capacitors are never capped, so callers must not size arrays or loops
      // from this value.
      case OVERCLOCKER, CAPACITOR -> Integer.MAX_VALUE;
      default -> 1;
    };
  }

  /** Id предмета, напр. {@code upgrade_overclocker}. */
  public String id() {
    // The id and the tooltip key both use the lower-case enum name, so renaming a constant changes
    // its registry id and its lang key.
    return "upgrade_" + name().toLowerCase(Locale.ROOT);
  }

  /** Ключ строки эффекта в тултипе. */
  public String effectKey() {
    return "azeotrope.upgrade." + name().toLowerCase(Locale.ROOT);
  }

  /** Нужны ли машине баки. */
  public boolean needsTanks() {
    // Only the two pump upgrades require the machine to have tanks.
    return this == PUMP_IN || this == PUMP_OUT;
  }

  /** Меняет ли апгрейд числовые показатели машины. */
  public boolean changesNumbers() {
    return switch (this) {
      case OVERCLOCKER, CAPACITOR, CHOKE, MEGA -> true;
      default -> false;
    };
  }
}
