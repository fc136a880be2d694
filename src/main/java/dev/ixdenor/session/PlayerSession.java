/*
 * Holds everything taken from a player on entering the Lab as plain public fields, and converts it
 * to and from a CompoundTag for saved data. save writes each field under a fixed key and load
 * reads the same keys back, so a key renamed in one method must be renamed in the other or that
 * field comes back empty after a restart. When load reads a tag that lacks a key, it gets the
 * CompoundTag default (an empty compound, 0 or an empty string), not the field initialisers below.
 */
package dev.ixdenor.session;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * One player's saved Lab session: everything swapped out on entry, restored on
 * exit. Also the element persisted in {@link SessionManager}'s active map.
 */
public final class PlayerSession {
    /**
     * Filled by LabTeleporter.snapshot as a compound holding an "Items" list with only the slot
     * ranges that were enabled for swapping; restoreAndExit reads that list back.
     */
    public CompoundTag inventory = new CompoundTag();   // main inventory + armor + offhand
    public CompoundTag enderChest = new CompoundTag();
    public CompoundTag food = new CompoundTag();
    /** Per-extension captures, keyed by {@link SessionExtension#id()}. */
    public CompoundTag extras = new CompoundTag();
    /**
     * The three XP fields are written only when XP swapping is on; otherwise they stay 0, and exit
     * restores them only under the same flag.
     */
    public int xpLevel;
    public float xpProgress;
    public int xpTotal;
    public String gamemode = "survival";
    /**
     * Stored as a resource-location string; if it fails to parse or names no loaded non-Lab level,
     * the player is returned to the overworld.
     */
    public String returnDimension = "minecraft:overworld";
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public double vx;
    public double vy;
    public double vz;
    public float fallDistance;
    /**
     * A value of 0 or less makes the exit keep the player's current health and absorption instead
     * of restoring these.
     */
    public float health;
    public float absorption;

    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.put("Inventory", inventory);
        tag.put("EnderChest", enderChest);
        tag.put("Food", food);
        tag.put("Extras", extras);
        tag.putInt("XpLevel", xpLevel);
        tag.putFloat("XpProgress", xpProgress);
        tag.putInt("XpTotal", xpTotal);
        tag.putString("Gamemode", gamemode);
        tag.putString("ReturnDimension", returnDimension);
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("Yaw", yaw);
        tag.putFloat("Pitch", pitch);
        tag.putDouble("Vx", vx);
        tag.putDouble("Vy", vy);
        tag.putDouble("Vz", vz);
        tag.putFloat("FallDistance", fallDistance);
        tag.putFloat("Health", health);
        tag.putFloat("Absorption", absorption);
        return tag;
    }

    public static PlayerSession load(CompoundTag tag, HolderLookup.Provider provider) {
        PlayerSession s = new PlayerSession();
        s.inventory = tag.getCompound("Inventory");
        s.enderChest = tag.getCompound("EnderChest");
        s.food = tag.getCompound("Food");
        s.extras = tag.getCompound("Extras");
        s.xpLevel = tag.getInt("XpLevel");
        s.xpProgress = tag.getFloat("XpProgress");
        s.xpTotal = tag.getInt("XpTotal");
        s.gamemode = tag.getString("Gamemode");
        s.returnDimension = tag.getString("ReturnDimension");
        s.x = tag.getDouble("X");
        s.y = tag.getDouble("Y");
        s.z = tag.getDouble("Z");
        s.yaw = tag.getFloat("Yaw");
        s.pitch = tag.getFloat("Pitch");
        s.vx = tag.getDouble("Vx");
        s.vy = tag.getDouble("Vy");
        s.vz = tag.getDouble("Vz");
        s.fallDistance = tag.getFloat("FallDistance");
        s.health = tag.getFloat("Health");
        s.absorption = tag.getFloat("Absorption");
        return s;
    }
}
