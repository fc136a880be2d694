// Stand-in for Minecraft's Entity: level, position, rotation, motion.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected Level level;
    protected double x;
    protected double y;
    protected double z;
    protected float yRot;
    protected float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private final UUID uuid = UUID.randomUUID();
    public float fallDistance;
    public boolean hurtMarked;
    public int tickCount;
    public int invulnerableTime;

    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public UUID getUUID() { return uuid; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void clearFire() {} // there is no fire here

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /**
     * Only sets these fields, while Minecraft's moveTo also resets the previous position and the
     * bounding box.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public enum RemovalReason { KILLED }
}
