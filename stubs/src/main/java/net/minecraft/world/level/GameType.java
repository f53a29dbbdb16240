// Stand-in for Minecraft's GameType: the four game modes, as the /gamemode command and the player's abilities use them.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Abilities;

/** A game mode; its name is the one the /gamemode command takes. */
public enum GameType {
    SURVIVAL("survival"),
    CREATIVE("creative"),
    ADVENTURE("adventure"),
    SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Component getLongDisplayName() {
        return Component.translatable("gameMode." + name);
    }

    /** Sets what the mode allows: creative builds without using up items, may fly and is invulnerable; spectator flies. */
    public void updatePlayerAbilities(Abilities abilities) {
        // Leaves mayBuild alone; Minecraft clears it for adventure and spectator.
        abilities.instabuild = this == CREATIVE;
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        abilities.flying = this == SPECTATOR || this == CREATIVE && abilities.flying;
    }
}
