// Stand-in for the game's spawn group data (stubs/minecraft).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
