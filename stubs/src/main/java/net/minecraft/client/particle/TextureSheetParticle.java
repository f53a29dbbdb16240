// Stand-in for Minecraft's TextureSheetParticle: only the members that azeotrope calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A quad particle textured with a sprite from the particle atlas. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd,
                                   double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void pickSprite(SpriteSet sprites) {
        setSprite(sprites.get(random));
    }

    /**
     * Without a sprite these getters give 0 and 1 here; Minecraft's reads the sprite unchecked and
     * fails on null.
     */
    protected float getU0() {
        return sprite == null ? 0.0f : sprite.getU0();
    }

    protected float getU1() {
        return sprite == null ? 1.0f : sprite.getU1();
    }

    protected float getV0() {
        return sprite == null ? 0.0f : sprite.getV0();
    }

    protected float getV1() {
        return sprite == null ? 1.0f : sprite.getV1();
    }
}
