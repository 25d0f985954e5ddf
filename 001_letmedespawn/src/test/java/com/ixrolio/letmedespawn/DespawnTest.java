/*
 * JUnit tests that drive the game classes, under their class_ and method_ names, through the mod's
 * mixins. They cover pickups, names, the mob-name list, enabler items and spawner origin against
 * method_5947, removal and drops from method_5982, the enderman's carried block, and the
 * DespawnTracked flags across a save and load. Each test starts from the default config and uses
 * its own class_3218, whose playerPos, peaceful flag and drops list the tests set and read.
 */
package com.ixrolio.letmedespawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrolio.almanac.util.EntityEquipmentTracker;
import com.ixrolio.letmedespawn.util.DespawnTracked;

import java.io.IOException;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1560;
import net.minecraft.class_1799;
import net.minecraft.class_1917;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_8963;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DespawnTest {
    static final BlockPos FAR = new BlockPos(200, 64, 0);
    /**
     * JUnit creates a new instance per test method, so each test gets a fresh level and drops
     * list.
     */
    final class_3218 level = new class_3218(8);

    @BeforeEach
    void setUp() throws IOException {
        // Constants.config is static and shared, so options a test adds, such as addMobName or an
        // enabler, must be reset or they reach the next test.
        ConfigTest.reset();
    }

    class_1308 zombie() {
        class_1308 mob = class_1299.ZOMBIE.create(level);
        level.addFreshEntity(mob);
        return mob;
    }

    static class_1799 sword() {
        return new class_1799(Item.IRON_SWORD);
    }

    @Test
    void startRunsTheEntryPointAndAppliesTheMixins() {
        // config is set only by CommonClass.init, so non-null shows the entry point ran; a
        // DespawnTracked zombie shows the mixins were applied.
        assertNotNull(Constants.config);
        assertTrue(zombie() instanceof DespawnTracked);
    }

    @Test
    void pickingUpAnItemNoLongerMakesAMobPersistent() {
        class_1308 mob = zombie();
        // The sword must be taken, yet method_5947 stays false even after a helmet goes on HEAD
        // through method_24834, which counts as picked.
        assertFalse(mob.method_24523(sword()).method_7960());
        mob.method_24834(class_1304.HEAD, new class_1799(Item.GOLDEN_HELMET));
        assertFalse(mob.method_5947());
        assertTrue(EntityEquipmentTracker.isSlotPicked(mob, class_1304.HEAD));

        class_1308 emptied = zombie();
        // An empty stack through method_24834 still sets method_5947 and records no picked slot.
        emptied.method_24834(class_1304.HEAD, class_1799.EMPTY);
        assertTrue(emptied.method_5947());
        assertFalse(EntityEquipmentTracker.hasAnyPickedEquipment(emptied));
    }

    @Test
    void namedListedAndPersistentMobsStayPersistent() {
        class_1308 named = zombie();
        named.setCustomName("Steve");
        class_1308 persistent = zombie();
        persistent.method_5971();
        Constants.config.addMobName("minecraft:zombie");
        class_1308 listed = zombie();
        for (class_1308 mob : List.of(named, persistent, listed)) {
            mob.method_24523(sword());
            assertTrue(mob.method_5947());
        }
    }

    @Test
    void pickedUpEnablerKeepsAMobButSpawnGearDoesNot() {
        Constants.config.addPersistenceEnabler("minecraft:iron_sword");
        class_1308 holder = zombie();
        holder.method_24523(sword());
        class_1308 spawnedWithIt = zombie();
        // Given through setItemSlot rather than picked up, the same sword does not keep this mob
        // at FAR.
        spawnedWithIt.setItemSlot(class_1304.MAINHAND, sword());
        level.playerPos = FAR;
        holder.method_5982();
        spawnedWithIt.method_5982();
        assertFalse(holder.isRemoved());
        assertTrue(spawnedWithIt.isRemoved());

        // Nearer and with noActionTime 601, the holder still stays; only peaceful removes it
        // despite the enabler.
        level.playerPos = new BlockPos(40, 64, 0);
        holder.noActionTime = 601;
        holder.method_5982();
        assertFalse(holder.isRemoved());
        level.peaceful = true;
        holder.method_5982();
        assertTrue(holder.isRemoved());
    }

    @Test
    void despawningMobsDropWhatTheyPickedUpAndTheirBlock() {
        class_1308 picker = zombie();
        picker.method_24523(sword());
        picker.setItemSlot(class_1304.HEAD, new class_1799(Item.GOLDEN_HELMET));
        class_1560 grass = class_1299.ENDERMAN.create(level);
        grass.method_7032(Block.GRASS_BLOCK.defaultBlockState());
        class_1560 fire = class_1299.ENDERMAN.create(level);
        fire.method_7032(Block.FIRE.defaultBlockState());
        level.playerPos = FAR;
        for (class_1308 mob : List.of(picker, grass, fire)) {
            mob.method_5982();
            assertTrue(mob.isRemoved());
        }
        // In loop order: the picked sword but not the helmet set through setItemSlot, then the
        // grass block; the fire enderman adds no drop.
        assertEquals(List.of(Item.IRON_SWORD, Item.GRASS_BLOCK), level.drops.stream().map(class_1799::method_7909).toList());
        assertTrue(picker.method_6118(class_1304.MAINHAND).method_7960());
        assertNull(grass.method_7027());
        assertNull(fire.method_7027());
    }

    @Test
    void carriedBlockNoLongerKeepsAnEnderman() {
        class_1560 enderman = class_1299.ENDERMAN.create(level);
        enderman.method_7032(Block.GRASS_BLOCK.defaultBlockState());
        // The block stays carried, but method_17326 is false.
        assertFalse(enderman.method_17326());
        assertNotNull(enderman.method_7027());
    }

    @Test
    void spawnerMobRefusesPersistenceWhileItsOptionIsOn() {
        // Both are spawned by class_1917; method_5971 only takes on the one with a custom name
        // while the standard spawner option is on.
        class_1308 mob = (class_1308) new class_1917(class_1299.ZOMBIE, false).method_31588(level, BlockPos.of(0));
        class_1308 custom = (class_1308) new class_1917(class_1299.ZOMBIE, true).method_31588(level, BlockPos.of(0));
        custom.setCustomName("Steve");
        mob.method_5971();
        custom.method_5971();
        assertFalse(mob.method_5947());
        assertTrue(custom.method_5947());
        assertTrue(((DespawnTracked) custom).letmedespawn$isFromSpawner());
        Constants.config.setStandardSpawnerDespawnEnabled(false);
        mob.method_5971();
        assertTrue(mob.method_5947());
    }

    @Test
    void trialSpawnerMobFollowsTheTrialOption() {
        class_1308 mob = new class_8963(class_1299.ZOMBIE, true).method_55158(level, BlockPos.of(0));
        assertFalse(mob.method_5947());
        assertTrue(((DespawnTracked) mob).letmedespawn$isFromTrialSpawner());
        ((DespawnTracked) mob).letmedespawn$markFromSpawner();
        // The mob now carries both flags, yet turning off only the trial option lets method_5971
        // make it persistent.
        Constants.config.setTrialSpawnerDespawnEnabled(false);
        mob.method_5971();
        assertTrue(mob.method_5947());
        Constants.config.setStandardSpawnerDespawnEnabled(false);
        // With both options off, a newly spawned trial mob is persistent straight away.
        assertTrue(new class_8963(class_1299.ZOMBIE, true).method_55158(level, BlockPos.of(0)).method_5947());
    }

    @Test
    void spawnSourceIsSavedWithTheMob() {
        class_2487 plain = zombie().saveWithoutId(new class_2487());
        assertFalse(plain.contains("letmedespawn_spawner") || plain.contains("letmedespawn_trial_spawner"));

        DespawnTracked saved = (DespawnTracked) zombie();
        saved.letmedespawn$markFromSpawner();
        saved.letmedespawn$markFromTrialSpawner();
        class_1308 loaded = zombie();
        loaded.load(((class_1308) saved).saveWithoutId(new class_2487()));
        // Loading plain, which lacks both keys, after the saved tag must leave the flags set.
        loaded.load(plain);
        assertTrue(((DespawnTracked) loaded).letmedespawn$isFromSpawner());
        assertTrue(((DespawnTracked) loaded).letmedespawn$isFromTrialSpawner());
    }
}
