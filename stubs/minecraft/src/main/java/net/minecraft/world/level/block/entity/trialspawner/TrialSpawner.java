// Stand-in for the game's trial spawner logic (stubs/minecraft).
package net.minecraft.world.level.block.entity.trialspawner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;

public class TrialSpawner {
    private final EntityType<? extends Mob> type;
    private final boolean customSpawnData;
    private final TrialSpawnerData data = new TrialSpawnerData();

    /** With custom spawn data, the game skips finalizeSpawn for the spawned mob. */
    public TrialSpawner(EntityType<? extends Mob> type, boolean customSpawnData) {
        this.type = type;
        this.customSpawnData = customSpawnData;
    }

    public TrialSpawnerData getData() {
        return data;
    }

    /** Spawns one mob, made persistent as the game does, counts it and returns it. */
    public Mob spawnMob(ServerLevel level, BlockPos pos) {
        Mob mob = type.create(level);
        mob.setPos(pos);
        if (!customSpawnData) {
            mob.finalizeSpawn(level, new DifficultyInstance(), MobSpawnType.TRIAL_SPAWNER, null);
        }
        mob.setPersistenceRequired();
        level.tryAddFreshEntityWithPassengers(mob);
        data.countMob(mob.getUUID());
        return mob;
    }

    /** Stops counting the mobs that were removed or are farther than 47 blocks. */
    public void tickServer(ServerLevel level, BlockPos pos) {
        data.stopCountingIf(id -> {
            Entity mob = level.getEntity(id);
            return mob == null || mob.isRemoved() || mob.blockPosition().distance(pos) > 47;
        });
    }
}
