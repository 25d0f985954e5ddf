/*
 * Spawn-source flags that MobMixin implements on class_1308 and the spawner mixins set.
 */
package com.ixrolio.letmedespawn.util;

public interface DespawnTracked {
    boolean letmedespawn$isFromSpawner();
    void letmedespawn$markFromSpawner();
    boolean letmedespawn$isFromTrialSpawner();
    void letmedespawn$markFromTrialSpawner();
}
