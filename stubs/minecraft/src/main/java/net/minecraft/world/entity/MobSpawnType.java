// Stand-in for the game's spawn reasons (stubs/minecraft).
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    SPAWNER,
    TRIAL_SPAWNER
}
