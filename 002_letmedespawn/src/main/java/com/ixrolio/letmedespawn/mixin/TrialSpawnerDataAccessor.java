/*
 * Mixin accessor that exposes the set of UUIDs a trial spawner's data currently counts as its
 * mobs.
 */
package com.ixrolio.letmedespawn.mixin;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TrialSpawnerData.class)
public interface TrialSpawnerDataAccessor {

    @Accessor("currentMobs")
    Set<UUID> letmedespawn$getCurrentMobs();
}
