/*
 * Declares per-mob state about where a mob came from: a spawner or a trial spawner, that trial
 * spawner's position, and a flag for whether the trial spawner has released the mob.
 */
package com.ixrolio.letmedespawn.util;

import net.minecraft.core.BlockPos;

public interface DespawnTracked {
    boolean letmedespawn$isFromSpawner();
    void letmedespawn$markFromSpawner();
    boolean letmedespawn$isFromTrialSpawner();
    void letmedespawn$markFromTrialSpawner();
    BlockPos letmedespawn$getTrialSpawnerPos();
    void letmedespawn$setTrialSpawnerPos(BlockPos pos);
    boolean letmedespawn$isReleasedByTrialSpawner();
    void letmedespawn$releaseFromTrialSpawner();
}
