/*
 * JUnit tests of the despawn rules on game classes through the mod's mixins. Picked-up gear no
 * longer makes a Mob persistent, while names, listed mob types and explicit persistence still do,
 * and enabler items keep a Mob only when picked up. Despawning drops picked gear and a carried
 * block, spawner mobs refuse persistence per config option, a trial spawner keeps the mobs it
 * counts, and the DespawnTracked state survives save and load. Each test has its own ServerLevel
 * whose playerPos, peaceful flag, chunks and drops it drives.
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

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DespawnTest {
    static final BlockPos FAR = new BlockPos(200, 64, 0);
    final ServerLevel level = new ServerLevel(8);

    @BeforeEach
    void setUp() throws IOException {
        // Constants.config is static, so mob names and enablers added by one test would otherwise
        // reach the next.
        ConfigTest.reset();
    }

    Mob zombie() {
        Mob mob = EntityType.ZOMBIE.create(level);
        level.addFreshEntity(mob);
        return mob;
    }

    static ItemStack sword() {
        return new ItemStack(Item.IRON_SWORD);
    }

    @Test
    void startRunsTheEntryPointAndAppliesTheMixins() {
        assertNotNull(Constants.config);
        assertTrue(zombie() instanceof DespawnTracked);
    }

    @Test
    void pickingUpAnItemNoLongerMakesAMobPersistent() {
        Mob mob = zombie();
        // The sword must be equipped, yet no persistence follows; the helmet set through
        // setItemSlotAndDropWhenKilled counts as picked up too.
        assertFalse(mob.equipItemIfPossible(sword()).isEmpty());
        mob.setItemSlotAndDropWhenKilled(EquipmentSlot.HEAD, new ItemStack(Item.GOLDEN_HELMET));
        assertFalse(mob.isPersistenceRequired());
        assertTrue(EntityEquipmentTracker.isSlotPicked(mob, EquipmentSlot.HEAD));

        Mob emptied = zombie();
        // An empty stack is not a pickup: setItemSlotAndDropWhenKilled still marks persistence and
        // leaves no picked slot.
        emptied.setItemSlotAndDropWhenKilled(EquipmentSlot.HEAD, ItemStack.EMPTY);
        assertTrue(emptied.isPersistenceRequired());
        assertFalse(EntityEquipmentTracker.hasAnyPickedEquipment(emptied));
    }

    @Test
    void namedListedAndPersistentMobsStayPersistent() {
        Mob named = zombie();
        named.setCustomName("Steve");
        Mob persistent = zombie();
        persistent.setPersistenceRequired();
        Constants.config.addMobName("minecraft:zombie");
        Mob listed = zombie();
        // A custom name, setPersistenceRequired and a listed type (added before listed was
        // created) each still keep persistence after a pickup.
        for (Mob mob : List.of(named, persistent, listed)) {
            mob.equipItemIfPossible(sword());
            assertTrue(mob.isPersistenceRequired());
        }
    }

    @Test
    void pickedUpEnablerKeepsAMobButSpawnGearDoesNot() {
        Constants.config.addPersistenceEnabler("minecraft:iron_sword");
        Mob holder = zombie();
        holder.equipItemIfPossible(sword());
        Mob spawnedWithIt = zombie();
        // Set directly rather than picked up, the same enabler sword does not keep this mob at
        // FAR.
        spawnedWithIt.setItemSlot(EquipmentSlot.MAINHAND, sword());
        level.playerPos = FAR;
        holder.checkDespawn();
        spawnedWithIt.checkDespawn();
        assertFalse(holder.isRemoved());
        assertTrue(spawnedWithIt.isRemoved());

        level.playerPos = new BlockPos(40, 64, 0);
        // At 40 blocks with noActionTime 601 the enabler still keeps holder; peaceful is the case
        // that removes it.
        holder.noActionTime = 601;
        holder.checkDespawn();
        assertFalse(holder.isRemoved());
        level.peaceful = true;
        holder.checkDespawn();
        assertTrue(holder.isRemoved());
    }

    @Test
    void despawningMobsDropWhatTheyPickedUpAndTheirBlock() {
        Mob picker = zombie();
        picker.equipItemIfPossible(sword());
        picker.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Item.GOLDEN_HELMET));
        EnderMan grass = EntityType.ENDERMAN.create(level);
        grass.setCarriedBlock(Block.GRASS_BLOCK.defaultBlockState());
        EnderMan fire = EntityType.ENDERMAN.create(level);
        fire.setCarriedBlock(Block.FIRE.defaultBlockState());
        level.playerPos = FAR;
        for (Mob mob : List.of(picker, grass, fire)) {
            mob.checkDespawn();
            assertTrue(mob.isRemoved());
        }
        // In loop order: picker's picked sword but not its directly set helmet, then the grass
        // block; the fire enderman drops nothing though its block is cleared.
        assertEquals(List.of(Item.IRON_SWORD, Item.GRASS_BLOCK), level.drops.stream().map(ItemStack::getItem).toList());
        assertTrue(picker.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
        assertNull(grass.getCarriedBlock());
        assertNull(fire.getCarriedBlock());
    }

    @Test
    void carriedBlockNoLongerKeepsAnEnderman() {
        EnderMan enderman = EntityType.ENDERMAN.create(level);
        enderman.setCarriedBlock(Block.GRASS_BLOCK.defaultBlockState());
        // Persistence ignores the carried block, which the enderman still holds.
        assertFalse(enderman.requiresCustomPersistence());
        assertNotNull(enderman.getCarriedBlock());
    }

    @Test
    void spawnerMobRefusesPersistenceWhileItsOptionIsOn() {
        BaseSpawner spawner = new BaseSpawner(EntityType.ZOMBIE, false);
        // Two mobs from the same BaseSpawner; with the standard option on, setPersistenceRequired
        // only holds for the named one.
        Mob mob = (Mob) spawner.serverTick(level, BlockPos.of(0));
        Mob named = (Mob) spawner.serverTick(level, BlockPos.of(0));
        named.setCustomName("Steve");
        mob.setPersistenceRequired();
        named.setPersistenceRequired();
        assertFalse(mob.isPersistenceRequired());
        assertTrue(named.isPersistenceRequired());
        // Turning the option off lets the same call take effect on mob afterwards.
        Constants.config.setStandardSpawnerDespawnEnabled(false);
        mob.setPersistenceRequired();
        assertTrue(mob.isPersistenceRequired());
    }

    @Test
    void trialSpawnerMobFollowsTheTrialOption() {
        Mob mob = new TrialSpawner(EntityType.ZOMBIE, false).spawnMob(level, BlockPos.of(0));
        assertFalse(mob.isPersistenceRequired());
        ((DespawnTracked) mob).letmedespawn$markFromSpawner();
        Constants.config.setTrialSpawnerDespawnEnabled(false);
        mob.setPersistenceRequired();
        assertTrue(mob.isPersistenceRequired());
    }

    @Test
    void trialSpawnerKeepsTheMobsItCounts() {
        BlockPos pos = new BlockPos(0, 64, 0);
        TrialSpawner spawner = new TrialSpawner(EntityType.ZOMBIE, false);
        // The spawner is registered as a block entity at pos before spawning; left is moved 60
        // blocks away before the tick.
        level.setBlockEntity(new TrialSpawnerBlockEntity(pos, spawner));
        Mob counted = spawner.spawnMob(level, pos);
        Mob left = spawner.spawnMob(level, pos);
        Mob waiting = spawner.spawnMob(level, pos);
        left.setPos(new BlockPos(60, 64, 0));
        spawner.tickServer(level, pos);
        level.playerPos = FAR;

        // After the tick, counted holds the spawner's pos and stays at FAR, while left, moved
        // away, is released and despawns.
        counted.checkDespawn();
        assertFalse(counted.isRemoved());
        assertEquals(pos, ((DespawnTracked) counted).letmedespawn$getTrialSpawnerPos());
        left.checkDespawn();
        assertTrue(left.isRemoved());
        assertTrue(((DespawnTracked) left).letmedespawn$isReleasedByTrialSpawner());

        // With chunk (-3, 3) unloaded, waiting must survive its check and still have no spawner
        // pos.
        level.getChunkSource().unload(-3, 3);
        waiting.checkDespawn();
        assertFalse(waiting.isRemoved());
        assertNull(((DespawnTracked) waiting).letmedespawn$getTrialSpawnerPos());

        // pos (0, 64, 0) lies in chunk (0, 0); while it is unloaded counted is kept, and once it
        // is loaded again with no spawner in it counted is removed.
        level.getChunkSource().unload(0, 0);
        counted.checkDespawn();
        assertFalse(counted.isRemoved());
        // The stand-in's chunk comes back empty: the spawner is gone.
        level.getChunkSource().load(0, 0);
        counted.checkDespawn();
        assertTrue(counted.isRemoved());
    }

    @Test
    void spawnSourceIsSavedWithTheMob() {
        CompoundTag plain = zombie().saveWithoutId(new CompoundTag());
        // A mob from no spawner writes neither key.
        assertFalse(plain.contains("letmedespawn_spawner") || plain.contains("letmedespawn_trial_spawner_pos"));

        DespawnTracked saved = (DespawnTracked) zombie();
        saved.letmedespawn$markFromSpawner();
        saved.letmedespawn$markFromTrialSpawner();
        saved.letmedespawn$setTrialSpawnerPos(new BlockPos(-5, 70, 9));
        DespawnTracked loaded = (DespawnTracked) zombie();
        ((Mob) loaded).load(((Mob) saved).saveWithoutId(new CompoundTag()));
        // Both flags and the trial spawner pos (-5, 70, 9) come back from the saved tag.
        assertTrue(loaded.letmedespawn$isFromSpawner() && loaded.letmedespawn$isFromTrialSpawner());
        assertEquals(new BlockPos(-5, 70, 9), loaded.letmedespawn$getTrialSpawnerPos());

        saved.letmedespawn$releaseFromTrialSpawner();
        ((Mob) loaded).load(((Mob) saved).saveWithoutId(new CompoundTag()));
        // The released flag is saved too.
        assertTrue(loaded.letmedespawn$isReleasedByTrialSpawner());
        ((Mob) loaded).load(plain);
        // Loading plain afterwards, which lacks all keys, must leave the spawner and released
        // flags set.
        assertTrue(loaded.letmedespawn$isFromSpawner() && loaded.letmedespawn$isReleasedByTrialSpawner());
    }
}
