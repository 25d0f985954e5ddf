// Stand-in for the mod maker's config library: config/<id>.toml, one table per category, each entry with its
// comment, taken over from a legacy JSON file when there is no toml yet (stubs/minecraft).
package com.ixrolio.dungeonconfig.api;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DungeonConfig {
    private final Path file;
    private final Path legacyFile;
    private final List<ConfigEntry<?>> entries = new ArrayList<>();
    private final List<Runnable> savedListeners = new ArrayList<>();

    private DungeonConfig(String id, String legacyName) {
        this.file = Path.of("config", id + ".toml");
        this.legacyFile = legacyName == null ? null : Path.of("config", legacyName);
    }

    public static Builder builder(String id) {
        return new Builder(id);
    }

    public <T> ConfigEntry<T> add(ConfigEntry<T> entry) {
        entries.add(entry);
        return entry;
    }

    public ConfigEntry<Boolean> addBoolean(String name, String category, boolean defaultValue, String comment) {
        return add(new ConfigEntry<>(name, comment, category, defaultValue, Boolean.class));
    }

    public void onSaved(Runnable listener) {
        savedListeners.add(listener);
    }

    public void notifySaved() {
        savedListeners.forEach(Runnable::run);
    }

    /** Reads the file; with none, takes the legacy file's values, or the defaults, and saves them. */
    public void load() {
        if (Files.exists(file)) {
            Config config = new TomlParser().parse(file, (f, c) -> false);
            entries.forEach(e -> e.read(config.get(List.of(e.category, e.name))));
            return;
        }
        Gson gson = new Gson();
        JsonObject legacy = new JsonObject();
        if (legacyFile != null && Files.exists(legacyFile)) {
            try (Reader reader = Files.newBufferedReader(legacyFile)) {
                legacy = gson.fromJson(reader, JsonObject.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + legacyFile, e);
            }
        }
        for (ConfigEntry<?> entry : entries) {
            entry.read(legacy.has(entry.name) ? gson.fromJson(legacy.get(entry.name), entry.type) : null);
        }
        save();
    }

    /** Writes every entry to the file; false when it cannot. */
    public boolean save() {
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigEntry<?> entry : entries) {
            config.set(List.of(entry.category, entry.name), entry.getLocalValue());
            config.setComment(List.of(entry.category, entry.name), " " + entry.comment);
        }
        try {
            Files.createDirectories(file.getParent());
            new TomlWriter().write(config, file, WritingMode.REPLACE);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static class Builder {
        private final String id;
        private String legacyName;

        private Builder(String id) {
            this.id = id;
        }

        /** The name shown on a config screen; there is none here. */
        public Builder displayName(String displayName) {
            return this;
        }

        public Builder migrateFrom(String legacyName) {
            this.legacyName = legacyName;
            return this;
        }

        public DungeonConfig build() {
            return new DungeonConfig(id, legacyName);
        }
    }
}
