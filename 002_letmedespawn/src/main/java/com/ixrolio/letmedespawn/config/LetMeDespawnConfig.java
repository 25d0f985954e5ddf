package com.ixrolio.letmedespawn.config;

import com.ixrolio.dungeonconfig.api.ConfigEntry;
import com.ixrolio.dungeonconfig.api.DungeonConfig;
import com.ixrolio.letmedespawn.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Persistent {@code letmedespawn} settings, held as {@link ConfigEntry}s. We keep only <em>names</em>
 * in the entries and resolve them to registry ids once per load or save.
 * <p>
 * Saved edits are applied live (via {@code CONFIG.onSaved}): {@link #isListedMob} and
 * {@link #getPersistenceEnablerIds} read the freshly-parsed (immutable) id sets.
 */
public class LetMeDespawnConfig {

    private static final String CATEGORY = "Despawning";

    public static final DungeonConfig CONFIG = DungeonConfig.builder("letmedespawn")
            .displayName("LetMeDespawn")
            .migrateFrom("letmedespawn.json")
            .build();

    public static final ConfigEntry<List<String>> MOB_NAMES = CONFIG.add(new ConfigEntry<>(
            "mobNames", "Mobs that still become persistent when they pick up an item, as before LetMeDespawn (entity ids, e.g. corpse:corpse)",
            CATEGORY, List.of("corpse:corpse"), LetMeDespawnConfig.<List<String>>stringList())
            .withElementType(String.class)
            .withRegistry(BuiltInRegistries.ENTITY_TYPE));

    public static final ConfigEntry<List<String>> PERSISTENCE_ENABLERS = CONFIG.add(new ConfigEntry<>(
            "persistenceEnablers", "Items that keep a mob from despawning while it holds or wears one it picked up (item ids)",
            CATEGORY, List.of(), LetMeDespawnConfig.<List<String>>stringList())
            .withElementType(String.class).withRegistry(BuiltInRegistries.ITEM));

    public static final ConfigEntry<Boolean> STANDARD_SPAWNER_DESPAWN = CONFIG.addBoolean(
            "enableStandardSpawnerDespawn", CATEGORY, true,
            "Let mobs from monster spawners despawn even when something tries to make them persistent");

    public static final ConfigEntry<Boolean> TRIAL_SPAWNER_DESPAWN = CONFIG.addBoolean(
            "enableTrialSpawnerDespawn", CATEGORY, true,
            "Let mobs from trial spawners despawn even when something tries to make them persistent");

    /** Immutable sets, swapped atomically on reload so a reader never observes a half-built set. */
    private volatile Set<ResourceLocation> mobIds = Set.of();
    private volatile Set<ResourceLocation> persistenceEnablerIds = Set.of();

    /** Loads the config and re-parses the id sets after every save. */
    public static LetMeDespawnConfig load() {
        LetMeDespawnConfig config = new LetMeDespawnConfig();
        // Register the hook before loading so every later save refreshes this instance's id sets.
        CONFIG.onSaved(config::refresh);
        CONFIG.load();
        // Parse explicitly after loading so the sets hold the loaded ids rather than their empty
        // initial values.
        config.refresh();
        return config;
    }

    /** Re-parses the id lists; run on load and after every save so edits apply live. */
    private void refresh() {
        this.mobIds = parse(MOB_NAMES.get());
        this.persistenceEnablerIds = parse(PERSISTENCE_ENABLERS.get());
    }

    /** Parses string ids into an immutable set, skipping (and logging) invalid ones. */
    private static Set<ResourceLocation> parse(List<String> ids) {
        // Duplicate ids collapse here, and Set.copyOf then makes the result immutable.
        Set<ResourceLocation> out = new HashSet<>();
        for (String id : ids) {
            // Null entries and ids that fail to parse are logged and skipped rather than failing
            // the load; surrounding whitespace is trimmed, so " corpse:corpse " matches.
            ResourceLocation parsed = id == null ? null : ResourceLocation.tryParse(id.trim());
            if (parsed != null) {
                out.add(parsed);
            } else {
                Constants.LOG.warn("Ignoring invalid id '{}' in the LetMeDespawn config", id);
            }
        }
        return Set.copyOf(out);
    }

    /** Whether this mob type is listed in {@code mobNames}; checked against the pre-parsed set. */
    public boolean isListedMob(ResourceLocation entityId) {
        return mobIds.contains(entityId);
    }

    /** The item ids that keep a mob from despawning. Pre-parsed and immutable. */
    public Set<ResourceLocation> getPersistenceEnablerIds() {
        return persistenceEnablerIds;
    }

    public List<String> getMobNames() {
        return MOB_NAMES.get();
    }

    /** Adds a mob id if absent; returns {@code true} if it was added. Persists, which live-applies it. */
    public boolean addMobName(String mobName) {
        return addTo(MOB_NAMES, mobName);
    }

    /** Removes a mob id; returns {@code true} if it was present. Persists, which live-applies it. */
    public boolean removeMobName(String mobName) {
        return removeFrom(MOB_NAMES, mobName);
    }

    public List<String> getPersistenceEnablers() {
        return PERSISTENCE_ENABLERS.get();
    }

    public boolean addPersistenceEnabler(String persistenceEnabler) {
        return addTo(PERSISTENCE_ENABLERS, persistenceEnabler);
    }

    public boolean removePersistenceEnabler(String persistenceEnabler) {
        return removeFrom(PERSISTENCE_ENABLERS, persistenceEnabler);
    }

    public boolean isStandardSpawnerDespawnEnabled() {
        return STANDARD_SPAWNER_DESPAWN.get();
    }

    public void setStandardSpawnerDespawnEnabled(boolean value) {
        STANDARD_SPAWNER_DESPAWN.set(value);
        save();
    }

    public boolean isTrialSpawnerDespawnEnabled() {
        return TRIAL_SPAWNER_DESPAWN.get();
    }

    public void setTrialSpawnerDespawnEnabled(boolean value) {
        TRIAL_SPAWNER_DESPAWN.set(value);
        save();
    }

    /** Persists now and live-applies (refresh runs via the post-save hook). */
    public void save() {
        // Listeners, and with them the id-set refresh, run only when the save reports true.
        if (CONFIG.save()) {
            CONFIG.notifySaved();
        }
    }

    /** Appends {@code value} to a list entry if absent; returns whether it was added. */
    private boolean addTo(ConfigEntry<List<String>> entry, String value) {
        // A LinkedHashSet keeps the list order while rejecting a duplicate; any duplicates already
        // stored are also collapsed when a new id is added.
        Set<String> values = new LinkedHashSet<>(entry.getLocalValue());
        // Already present compares the exact string, untrimmed, and returns without saving.
        if (!values.add(value)) {
            return false;
        }
        entry.set(new ArrayList<>(values));
        save();
        return true;
    }

    /** Removes {@code value} from a list entry; returns whether it was present. */
    private boolean removeFrom(ConfigEntry<List<String>> entry, String value) {
        List<String> values = new ArrayList<>(entry.getLocalValue());
        // List.remove drops only the first matching entry, so a duplicated id stays listed after
        // one removal.
        if (!values.remove(value)) {
            return false;
        }
        entry.set(values);
        save();
        return true;
    }

    /** Unchecked cast giving {@code List.class} the generic type of a {@code List<String>} entry. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> stringList() {
        // A Class<List<String>> literal cannot be written because of erasure, so the raw List
        // class is cast through a wildcard.
        return (Class<T>) (Class<?>) List.class;
    }
}
