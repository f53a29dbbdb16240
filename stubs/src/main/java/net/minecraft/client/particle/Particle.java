// Stand-in for Minecraft's Particle: only the members that azeotrope calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.phys.AABB;

/**
 * A client particle: position, motion, age and colour, ticked for real (gravity, friction, ageing; no block
 * collision in the stand-in). Drawing is the subclass's business and emits nothing by default.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.6f;
    protected float bbHeight = 1.8f;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98f;
    protected float rCol = 1.0f;
    protected float gCol = 1.0f;
    protected float bCol = 1.0f;
    protected float alpha = 1.0f;
    protected float roll;
    protected float oRoll;
    private AABB bb;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2f, 0.2f);
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0f / (random.nextFloat() * 0.9f + 0.1f));
    }

    /** Starts with the given motion plus a small random spread. */
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // The spread is up to 0.1 per axis with no rescaling; Minecraft's Particle spreads by up
        // to 0.4, then rescales the motion to a random speed and adds 0.1 upward.
        this.xd = xd + (random.nextDouble() * 2.0 - 1.0) * 0.1;
        this.yd = yd + (random.nextDouble() * 2.0 - 1.0) * 0.1;
        this.zd = zd + (random.nextDouble() * 2.0 - 1.0) * 0.1;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    /**
     * This only shifts the box, with no block collision even when hasPhysics is set, and onGround
     * is never set, so the ground slowdown in tick never applies; Minecraft's Particle collides
     * with blocks and sets onGround.
     */
    public void move(double dx, double dy, double dz) {
        setBoundingBox(getBoundingBox().move(dx, dy, dz));
        setLocationFromBoundingbox();
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType getRenderType();

    public void remove() {
        removed = true;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = bbWidth / 2.0f;
        setBoundingBox(new AABB(x - w, y, z - w, x + w, y + bbHeight, z + w));
    }

    protected void setSize(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            if (bb != null) {
                double cx = (bb.minX + bb.maxX) / 2.0;
                double cz = (bb.minZ + bb.maxZ) / 2.0;
                setBoundingBox(new AABB(cx - width / 2.0, bb.minY, cz - width / 2.0,
                        cx + width / 2.0, bb.minY + height, cz + width / 2.0));
            }
        }
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB box) {
        bb = box;
    }

    protected void setLocationFromBoundingbox() {
        x = (bb.minX + bb.maxX) / 2.0;
        y = bb.minY;
        z = (bb.minZ + bb.maxZ) / 2.0;
    }

    /** The packed light at the particle, from the level it is in. */
    protected int getLightColor(float partialTick) {
        return (Object) level instanceof BlockAndTintGetter getter
                ? LevelRenderer.getLightColor(getter, BlockPos.containing(x, y, z)) : 0;
    }

    public AABB getRenderBoundingBox(float partialTick) {
        return getBoundingBox().inflate(1.0);
    }
}
