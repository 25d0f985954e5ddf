// Stand-in for the game's server level accessor (stubs/minecraft).
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
