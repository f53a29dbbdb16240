// Stand-in for Minecraft's LocalPlayer: only the members that azeotrope calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** The player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    public float spinningEffectIntensity;
    public float oSpinningEffectIntensity;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    /** Closes the open menu here and its screen, as the host does when the server closes it. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        if (minecraft.screen != null) minecraft.setScreen(null);
    }
}
