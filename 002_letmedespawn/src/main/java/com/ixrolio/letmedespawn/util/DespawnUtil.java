/*
 * Helpers for the Mob mixin that decide whether picked-up items make a mob persistent, whether a
 * despawn is blocked, and what drops when it goes ahead. A trial spawned mob is kept while the
 * spawner that counts it, or the nearby chunks needed to find that spawner, are not loaded. Its
 * spawner position is searched once and cached on the mob through DespawnTracked. When no spawner
 * counts the mob, it is released for good.
 */
package com.ixrolio.letmedespawn.util;

import com.ixrolio.almanac.util.EntityEquipmentTracker;
import com.ixrolio.almanac.util.EntityUtil;
import com.ixrolio.letmedespawn.Constants;
import com.ixrolio.letmedespawn.mixin.MobAccessor;
import com.ixrolio.letmedespawn.mixin.TrialSpawnerDataAccessor;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class DespawnUtil {

    /**
     * Gives trialChunkRadius (47 >> 4) + 1 = 3, so searches cover a 7 by 7 block of 49 chunks
     * around the mob.
     */
    private static final int TRIAL_TRACKING_DISTANCE = 47;

    public static boolean keepsPickupPersistence(Mob mob) {
        // A custom name or an entity type on the config list keeps pickup persistence; anything
        // else lets the mob stay despawnable after picking up.
        if (mob.hasCustomName()) {
            return true;
        }
        return Constants.config.isListedMob(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
    }

    public static void onItemEquipped(Mob mob, EquipmentSlot slot, boolean wasPersistent) {
        // An empty slot after the set is not a pickup, so the slot is not marked and the flag is
        // left as it is.
        if (mob.getItemBySlot(slot).isEmpty()) {
            return;
        }
        EntityEquipmentTracker.markSlotAsPicked(mob, slot);
        ((MobAccessor) mob).setPersistenceRequiredField(wasPersistent || keepsPickupPersistence(mob));
    }

    public static boolean holdsPersistenceEnabler(Mob mob) {
        Set<?> enablers = Constants.config.getPersistenceEnablerIds();
        // An empty enabler set or no picked slot returns false before any slot is read.
        if (enablers.isEmpty() || !EntityEquipmentTracker.hasAnyPickedEquipment(mob)) {
            return false;
        }
        for (EquipmentSlot slot : EntityEquipmentTracker.SLOTS) {
            // Only picked-up items count; gear the mob was given some other way never blocks
            // despawning, even if it is on the enabler list.
            if (!EntityEquipmentTracker.isSlotPicked(mob, slot)) {
                continue;
            }
            var stack = mob.getItemBySlot(slot);
            if (!stack.isEmpty() && enablers.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()))) {
                return true;
            }
        }
        return false;
    }

    public static void dropOnDespawn(Mob mob) {
        EntityUtil.dropEquipmentOnDiscard(mob);
        // Carried blocks are handled only on a server level; the block is cleared even when its
        // item form is empty and nothing drops.
        if (mob instanceof EnderMan enderman && enderman.level() instanceof ServerLevel) {
            BlockState carried = enderman.getCarriedBlock();
            if (carried != null) {
                ItemStack block = new ItemStack(carried.getBlock().asItem());
                if (!block.isEmpty()) {
                    enderman.spawnAtLocation(block);
                }
                enderman.setCarriedBlock(null);
            }
        }
    }

    public static boolean isCountedByTrialSpawner(Mob mob) {
        DespawnTracked tracked = (DespawnTracked) mob;
        // Mobs not from a trial spawner, or already released, never block despawning here.
        if (!tracked.letmedespawn$isFromTrialSpawner() || tracked.letmedespawn$isReleasedByTrialSpawner()) {
            return false;
        }
        if (!(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        BlockPos pos = tracked.letmedespawn$getTrialSpawnerPos();
        if (pos == null) {
            // With no cached position and any chunk in the search area unloaded, the mob is kept,
            // since a spawner in an unloaded chunk could still count it.
            if (!isTrialAreaLoaded(level, mob)) {
                return true;
            }
            pos = findCountingTrialSpawner(level, mob);
            // All chunks loaded and no spawner lists this mob's UUID, so it is released and may
            // despawn.
            if (pos == null) {
                tracked.letmedespawn$releaseFromTrialSpawner();
                return false;
            }
            tracked.letmedespawn$setTrialSpawnerPos(pos);
        }
        // A cached spawner in an unloaded chunk cannot be checked, so the mob is kept.
        if (!level.isLoaded(pos)) {
            return true;
        }
        if (countsTrialMob(level, pos, mob.getUUID())) {
            return true;
        }
        // The spawner at the cached position no longer lists the mob (or is gone), so the release
        // is permanent and the position is cleared.
        tracked.letmedespawn$releaseFromTrialSpawner();
        return false;
    }

    private static boolean countsTrialMob(ServerLevel level, BlockPos pos, UUID id) {
        // Returns false when the position holds no trial spawner block entity, such as after it is
        // broken.
        return level.getBlockEntity(pos) instanceof TrialSpawnerBlockEntity spawner
                && ((TrialSpawnerDataAccessor) spawner.getTrialSpawner().getData())
                .letmedespawn$getCurrentMobs().contains(id);
    }

    private static int trialChunkRadius() {
        return (TRIAL_TRACKING_DISTANCE >> 4) + 1;
    }

    private static boolean isTrialAreaLoaded(ServerLevel level, Mob mob) {
        // Chunk coordinates are block coordinates shifted right by 4; block x = 40 gives chunk 2,
        // so with radius 3 the loop covers chunks -1 to 5.
        int chunkX = SectionPos.blockToSectionCoord(mob.getBlockX());
        int chunkZ = SectionPos.blockToSectionCoord(mob.getBlockZ());
        int radius = trialChunkRadius();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (level.getChunkSource().getChunkNow(chunkX + dx, chunkZ + dz) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private static BlockPos findCountingTrialSpawner(ServerLevel level, Mob mob) {
        int chunkX = SectionPos.blockToSectionCoord(mob.getBlockX());
        int chunkZ = SectionPos.blockToSectionCoord(mob.getBlockZ());
        int radius = trialChunkRadius();
        UUID id = mob.getUUID();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX + dx, chunkZ + dz);
                // Unloaded chunks are skipped; the caller has already checked that the whole area
                // was loaded.
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (blockEntity instanceof TrialSpawnerBlockEntity
                            && countsTrialMob(level, blockEntity.getBlockPos(), id)) {
                        // Returns the first spawner found that lists the mob's UUID, scanning dx
                        // and then dz from the negative corner.
                        return blockEntity.getBlockPos();
                    }
                }
            }
        }
        return null;
    }

}
