// Stand-in for the game's local difficulty (stubs/minecraft).
package net.minecraft.world;

public class DifficultyInstance {
}
