// Stand-in for the game's trial spawner state (stubs/minecraft).
package net.minecraft.world.level.block.entity.trialspawner;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class TrialSpawnerData {
    /** The mobs the spawner counts. */
    private final Set<UUID> currentMobs = new HashSet<>();

    public void countMob(UUID mob) {
        currentMobs.add(mob);
    }

    public void stopCountingIf(Predicate<UUID> filter) {
        currentMobs.removeIf(filter);
    }
}
