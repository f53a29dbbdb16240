// Stand-in for Minecraft's RegistryFriendlyByteBuf: only the members that azeotrope calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.RegistryAccess;

/** A FriendlyByteBuf that also carries the registries its codecs may look things up in. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * Stored only here; Minecraft also returns it from registryAccess().
     */
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }
}
