// Stand-in for Minecraft's LivingEntity: health and absorption.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private float absorption;
    public int deathTime;
    public int hurtTime;

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    /**
     * Fixed at 20, while Minecraft reads the max-health attribute.
     */
    public float getMaxHealth() { return 20.0F; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float absorption) { this.absorption = absorption; }
}
