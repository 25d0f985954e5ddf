/*
 * Tests the config file across several cases. Defaults with comments are written on first start,
 * an edited toml is read with ids that do not parse skipped and reported on System.err, and a
 * legacy json is taken into the toml. Each change call writes the file at once, returning false
 * and writing nothing when it changes nothing. reset() runs before each test here and in
 * DespawnTest.
 */
package com.ixrolio.letmedespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrolio.letmedespawn.config.LetMeDespawnConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Both parts run this test; the game's ids show through getPersistenceEnablerIds() as text. */
class ConfigTest {
    static final Path TOML = Path.of("config/letmedespawn.toml");
    static final Path JSON = Path.of("config/letmedespawn.json");

    @BeforeEach
    void setUp() throws IOException {
        reset();
    }

    /** Back to the defaults, in the file and in the config that the entry point loaded. */
    static void reset() throws IOException {
        Files.deleteIfExists(TOML);
        Files.deleteIfExists(JSON);
        // Reload with no file; firstStartWritesTheDefaultsWithComments relies on this writing
        // TOML, since Files.delete throws when the file is absent.
        LetMeDespawnConfig.CONFIG.load();
        LetMeDespawnConfig.CONFIG.notifySaved();
    }

    @Test
    void firstStartWritesTheDefaultsWithComments() throws IOException {
        Files.delete(TOML);
        LetMeDespawnConfig config = LetMeDespawnConfig.load();
        String file = Files.readString(TOML);
        for (String line : List.of("[Despawning]", "mobNames = [\"corpse:corpse\"]", "persistenceEnablers = []",
                "enableStandardSpawnerDespawn = true", "enableTrialSpawnerDespawn = true", "# Mobs that still become",
                "# Items that keep a mob", "# Let mobs from monster spawners", "# Let mobs from trial spawners")) {
            assertTrue(file.contains(line), line);
        }
        assertEquals(List.of("corpse:corpse"), config.getMobNames());
    }

    @Test
    void laterStartReadsTheEditedFileAndSkipsWhatIsNotAnId() throws IOException {
        Files.writeString(TOML, "[Despawning]\nmobNames = [\"minecraft:zombie\"]\n"
                + "persistenceEnablers = [\"Not An Id!\", \"minecraft:iron_sword\"]\nenableStandardSpawnerDespawn = false\n");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The invalid-id warning goes to System.err, so it is captured here and restored in
        // finally even if load throws.
        System.setErr(new PrintStream(log, true));
        LetMeDespawnConfig config;
        try {
            config = LetMeDespawnConfig.load();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Ignoring invalid id 'Not An Id!'"));
        assertEquals(List.of("minecraft:zombie"), config.getMobNames());
        assertEquals("[minecraft:iron_sword]", config.getPersistenceEnablerIds().toString());
        assertFalse(config.isStandardSpawnerDespawnEnabled());
        // The file omits enableTrialSpawnerDespawn, so its default of true applies.
        assertTrue(config.isTrialSpawnerDespawnEnabled());
    }

    @Test
    void legacyJsonIsTakenOverIntoTheToml() throws IOException {
        Files.delete(TOML);
        Files.writeString(JSON, "{\"mobNames\": [\"minecraft:zombie\"], \"enableTrialSpawnerDespawn\": false}");
        LetMeDespawnConfig config = LetMeDespawnConfig.load();
        assertEquals(List.of("minecraft:zombie"), config.getMobNames());
        assertFalse(config.isTrialSpawnerDespawnEnabled());
        // The json values are written out as toml.
        assertTrue(Files.readString(TOML).contains("mobNames = [\"minecraft:zombie\"]"));
    }

    @Test
    void callsSaveAndApplyAtOnce() throws IOException {
        LetMeDespawnConfig config = Constants.config;
        assertTrue(config.addMobName("minecraft:zombie"));
        assertTrue(config.addPersistenceEnabler("minecraft:iron_sword"));
        assertEquals("[minecraft:iron_sword]", config.getPersistenceEnablerIds().toString());
        assertTrue(config.removePersistenceEnabler("minecraft:iron_sword"));
        assertTrue(config.getPersistenceEnablerIds().isEmpty());
        config.setStandardSpawnerDespawnEnabled(false);
        config.setTrialSpawnerDespawnEnabled(false);
        String file = Files.readString(TOML);
        // The default corpse:corpse stays first and the added id is appended.
        assertTrue(file.contains("mobNames = [\"corpse:corpse\", \"minecraft:zombie\"]"));
        assertTrue(file.contains("enableStandardSpawnerDespawn = false") && file.contains("enableTrialSpawnerDespawn = false"));

        Files.delete(TOML);
        // With the file deleted, calls that change nothing return false and do not write it again:
        // zombie is already listed and the sword already removed.
        assertFalse(config.addMobName("minecraft:zombie"));
        assertFalse(config.removePersistenceEnabler("minecraft:iron_sword"));
        assertFalse(Files.exists(TOML));

        // Duplicates set straight into MOB_NAMES: adding e:f to [a:b, c:d, a:b] gives [a:b, c:d,
        // e:f], so the duplicate is dropped.
        LetMeDespawnConfig.MOB_NAMES.set(List.of("a:b", "c:d", "a:b"));
        assertTrue(config.addMobName("e:f"));
        assertEquals(List.of("a:b", "c:d", "e:f"), config.getMobNames());
        LetMeDespawnConfig.MOB_NAMES.set(List.of("a:b", "a:b"));
        // Removing a:b from [a:b, a:b] leaves [a:b]: only one entry goes.
        assertTrue(config.removeMobName("a:b"));
        assertEquals(List.of("a:b"), config.getMobNames());
    }
}
