package com.ixrolio.letmedespawn.config;

import com.ixrolio.dungeonconfig.api.ConfigEntry;
import com.ixrolio.dungeonconfig.api.DungeonConfig;
import com.ixrolio.letmedespawn.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * LetMeDespawn's config, backed by DungeonConfig.
 * Entity and item names are resource ids (minecraft:zombie).
 *
 * Two kinds of lists live here. mobNames are mobs that still become persistent when
 * they pick up an item. persistenceEnablers are items that keep a mob from despawning
 * while it holds or wears one it picked up.
 */
public class LetMeDespawnConfig {
    private static final String CATEGORY = "Despawning";
    /** Migrates values from the legacy letmedespawn.json config. */
    public static final DungeonConfig CONFIG = DungeonConfig.builder("letmedespawn")
            .displayName("LetMeDespawn")
            .migrateFrom("letmedespawn.json")
            .build();
    public static final ConfigEntry<List<String>> MOB_NAMES = CONFIG.add(new ConfigEntry<>(
            "mobNames",
            "Mobs that still become persistent when they pick up an item, as before LetMeDespawn (entity ids, e.g. corpse:corpse)",
            CATEGORY,
            List.of("corpse:corpse"),
            LetMeDespawnConfig.stringList()
    ).withElementType(String.class).withRegistry(class_7923.field_41177));
    public static final ConfigEntry<List<String>> PERSISTENCE_ENABLERS = CONFIG.add(new ConfigEntry<>(
            "persistenceEnablers",
            "Items that keep a mob from despawning while it holds or wears one it picked up (item ids)",
            CATEGORY,
            List.of(),
            LetMeDespawnConfig.stringList()
    ).withElementType(String.class).withRegistry(class_7923.field_41178));
    public static final ConfigEntry<Boolean> STANDARD_SPAWNER_DESPAWN = CONFIG.addBoolean(
            "enableStandardSpawnerDespawn",
            CATEGORY,
            true,
            "Let mobs from monster spawners despawn even when something tries to make them persistent"
    );
    public static final ConfigEntry<Boolean> TRIAL_SPAWNER_DESPAWN = CONFIG.addBoolean(
            "enableTrialSpawnerDespawn",
            CATEGORY,
            true,
            "Let mobs from trial spawners despawn even when something tries to make them persistent"
    );

    /** Parsed ids of the config lists, refreshed whenever the config is saved. */
    private volatile Set<class_2960> mobIds = Set.of();
    private volatile Set<class_2960> persistenceEnablerIds = Set.of();

    public static LetMeDespawnConfig load() {
        LetMeDespawnConfig config = new LetMeDespawnConfig();
        // Registered before the first load so every later successful save re-parses the lists into
        // this instance.
        CONFIG.onSaved(() -> config.refresh());
        CONFIG.load();
        // Parses once right after loading, so the id sets hold the loaded values without waiting
        // for a save.
        config.refresh();
        return config;
    }

    /**
     * Re-read the config entries into the parsed id sets.
     */
    private void refresh() {
        this.mobIds = LetMeDespawnConfig.parse(MOB_NAMES.get());
        this.persistenceEnablerIds = LetMeDespawnConfig.parse(PERSISTENCE_ENABLERS.get());
    }

    /**
     * Turns config strings into ids, warning about ones that aren't.
     */
    private static Set<class_2960> parse(List<String> ids) {
        Set<class_2960> out = new HashSet<>();
        for (String id : ids) {
            // Null entries and strings that don't parse as ids are logged and skipped, so one bad
            // entry never empties the whole set.
            class_2960 parsed = id == null ? null : class_2960.method_12829(id.trim());
            if (parsed != null) {
                out.add(parsed);
            } else {
                Constants.LOG.warn("Ignoring invalid id '{}' in the LetMeDespawn config", id);
            }
        }
        // The result is immutable and replaces the old set in a single volatile write, so readers
        // never see a half-built set.
        return Set.copyOf(out);
    }

    /**
     * Whether the entity id is in the mobNames list.
     */
    public boolean isListedMob(class_2960 entityId) {
        // entityId must not be null, because contains(null) on an immutable Set.copyOf set throws
        // NullPointerException.
        return this.mobIds.contains(entityId);
    }

    public Set<class_2960> getPersistenceEnablerIds() {
        // Returns the current immutable snapshot; a later save swaps in a new set rather than
        // changing this one.
        return this.persistenceEnablerIds;
    }

    public List<String> getMobNames() {
        return MOB_NAMES.get();
    }

    public boolean addMobName(String mobName) {
        return this.addTo(MOB_NAMES, mobName);
    }

    public boolean removeMobName(String mobName) {
        return this.removeFrom(MOB_NAMES, mobName);
    }

    public List<String> getPersistenceEnablers() {
        return PERSISTENCE_ENABLERS.get();
    }

    public boolean addPersistenceEnabler(String persistenceEnabler) {
        return this.addTo(PERSISTENCE_ENABLERS, persistenceEnabler);
    }

    public boolean removePersistenceEnabler(String persistenceEnabler) {
        return this.removeFrom(PERSISTENCE_ENABLERS, persistenceEnabler);
    }

    public boolean isStandardSpawnerDespawnEnabled() {
        return STANDARD_SPAWNER_DESPAWN.get();
    }

    public void setStandardSpawnerDespawnEnabled(boolean value) {
        STANDARD_SPAWNER_DESPAWN.set(value);
        this.save();
    }

    public boolean isTrialSpawnerDespawnEnabled() {
        return TRIAL_SPAWNER_DESPAWN.get();
    }

    public void setTrialSpawnerDespawnEnabled(boolean value) {
        TRIAL_SPAWNER_DESPAWN.set(value);
        this.save();
    }

    public void save() {
        // Listeners, and with them refresh(), run only when save() returns true; otherwise the
        // parsed sets keep their previous contents.
        if (CONFIG.save()) {
            CONFIG.notifySaved();
        }
    }

    /**
     * Add a value to a list, dropping duplicates, saving only when it's actually new.
     */
    private boolean addTo(ConfigEntry<List<String>> entry, String value) {
        // The LinkedHashSet keeps list order and also collapses duplicates already stored, but
        // only when a new value is actually added.
        Set<String> values = new LinkedHashSet<>(entry.getLocalValue());
        if (!values.add(value)) {
            return false;
        }
        entry.set(new ArrayList<>(values));
        this.save();
        return true;
    }

    /**
     * Take a value out of a list, saving only when it was really there.
     */
    private boolean removeFrom(ConfigEntry<List<String>> entry, String value) {
        List<String> values = new ArrayList<>(entry.getLocalValue());
        // Removes only the first occurrence, so a list edited by hand to hold a value twice still
        // keeps one copy.
        if (!values.remove(value)) {
            return false;
        }
        entry.set(values);
        this.save();
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<List<String>> stringList() {
        // The double cast is needed because List<String>.class can't be written; it is harmless at
        // runtime since generics are erased.
        return (Class<List<String>>) (Class<?>) List.class;
    }
}
