// Stand-in for the game's trial spawner block entity (stubs/minecraft).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;

public class TrialSpawnerBlockEntity extends BlockEntity {
    private final TrialSpawner trialSpawner;

    /**
     * Takes a ready spawner, unlike the game, whose constructor takes a block state and builds its
     * own.
     */
    public TrialSpawnerBlockEntity(BlockPos pos, TrialSpawner trialSpawner) {
        super(pos);
        this.trialSpawner = trialSpawner;
    }

    public TrialSpawner getTrialSpawner() {
        return trialSpawner;
    }
}
