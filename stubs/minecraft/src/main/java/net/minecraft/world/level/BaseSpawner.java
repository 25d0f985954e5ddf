// Stand-in for the game's monster spawner logic (stubs/minecraft).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

public class BaseSpawner {
    private final EntityType<?> type;
    private final boolean customSpawnData;

    /** With custom spawn data, the game skips finalizeSpawn for the spawned mob. */
    public BaseSpawner(EntityType<?> type, boolean customSpawnData) {
        this.type = type;
        this.customSpawnData = customSpawnData;
    }

    /** Spawns one mob at the spawner and returns it. */
    public Entity serverTick(ServerLevel level, BlockPos pos) {
        Entity entity = type.create(level);
        entity.setPos(pos);
        if (entity instanceof Mob mob && !customSpawnData) {
            mob.finalizeSpawn(level, new DifficultyInstance(), MobSpawnType.SPAWNER, null);
        }
        level.tryAddFreshEntityWithPassengers(entity);
        return entity;
    }
}
