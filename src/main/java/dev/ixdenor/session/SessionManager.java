/*
 * Keeps two per-player maps in world saved data: the sessions of players now in the Lab, and each
 * player's stored Lab inventory. Each mutator calls setDirty so the game writes the data on its
 * next save. save flattens both maps into lists of compounds carrying a "Player" UUID, and load
 * rebuilds the maps from those lists. Callers reach the one shared instance through get.
 */
package dev.ixdenor.session;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Persistent (saved-data) store of every player currently inside the Lab,
 * plus each player's persisted lab inventory.
 */
public final class SessionManager extends SavedData {
    /**
     * Name of the saved-data file; changing it leaves existing sessions and stashes unread.
     */
    private static final String NAME = "ixdenor_sessions";

    /**
     * A key present here is what isInLab and isAnyoneInLab count as being in the Lab, whatever
     * dimension the player is actually in.
     */
    private final Map<UUID, PlayerSession> active = new HashMap<>();
    /** Player → serialized lab inventory, loaded again on the next entry. */
    private final Map<UUID, CompoundTag> labStash = new HashMap<>();

    /**
     * Always stored in the overworld's data storage, so every caller gets the same instance
     * whichever level the player is in; the first call creates an empty manager, and the null
     * argument passes no data-fix type.
     */
    public static SessionManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(SessionManager::new, SessionManager::load, null), NAME);
    }

    public boolean isInLab(UUID player) {
        return active.containsKey(player);
    }

    public @Nullable PlayerSession getActive(UUID player) {
        return active.get(player);
    }

    public void putActive(UUID player, PlayerSession session) {
        active.put(player, session);
        setDirty();
    }

    /**
     * Marks the data dirty even when the player had no session, and returns null in that case.
     */
    public @Nullable PlayerSession removeActive(UUID player) {
        PlayerSession s = active.remove(player);
        setDirty();
        return s;
    }

    public @Nullable CompoundTag getStash(UUID player) {
        return labStash.get(player);
    }

    public void putStash(UUID player, CompoundTag stash) {
        labStash.put(player, stash);
        setDirty();
    }

    public boolean isAnyoneInLab() {
        return !active.isEmpty();
    }

    /**
     * Active entries reuse the compound from PlayerSession.save and add the UUID under "Player", a
     * key PlayerSession itself never writes; stash entries wrap the stored compound under "Stash".
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag activeList = new ListTag();
        for (Map.Entry<UUID, PlayerSession> e : active.entrySet()) {
            CompoundTag entry = e.getValue().save(registries);
            entry.putUUID("Player", e.getKey());
            activeList.add(entry);
        }
        tag.put("Active", activeList);

        ListTag stashList = new ListTag();
        for (Map.Entry<UUID, CompoundTag> e : labStash.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Player", e.getKey());
            entry.put("Stash", e.getValue());
            stashList.add(entry);
        }
        tag.put("Stash", stashList);
        return tag;
    }

    public static SessionManager load(CompoundTag tag, HolderLookup.Provider registries) {
        SessionManager mgr = new SessionManager();
        // getList returns an empty list when the key is missing or holds another type, so data
        // with no sessions loads as empty maps.
        ListTag activeList = tag.getList("Active", Tag.TAG_COMPOUND);
        for (int i = 0; i < activeList.size(); i++) {
            CompoundTag entry = activeList.getCompound(i);
            UUID id = entry.getUUID("Player");
            mgr.active.put(id, PlayerSession.load(entry, registries));
        }
        ListTag stashList = tag.getList("Stash", Tag.TAG_COMPOUND);
        for (int i = 0; i < stashList.size(); i++) {
            CompoundTag entry = stashList.getCompound(i);
            mgr.labStash.put(entry.getUUID("Player"), entry.getCompound("Stash"));
        }
        return mgr;
    }
}
