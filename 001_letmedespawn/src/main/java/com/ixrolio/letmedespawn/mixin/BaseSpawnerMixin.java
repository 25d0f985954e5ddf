/*
 * Hooks class_1917.method_31588 at its call to class_3218.method_30736 and flags the entity
 * argument through DespawnTracked before that call receives it.
 */
package com.ixrolio.letmedespawn.mixin;

import com.ixrolio.letmedespawn.util.DespawnTracked;

import net.minecraft.class_1297;
import net.minecraft.class_1917;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_1917.class)
public class BaseSpawnerMixin {

    @ModifyArg(
        method = "method_31588",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_30736(Lnet/minecraft/class_1297;)Z")
    )
    private class_1297 letmedespawn$markSpawned(class_1297 entity) {
        // Entities that do not implement DespawnTracked pass through unflagged, and the same
        // object is returned either way.
        if (entity instanceof DespawnTracked tracked) {
            tracked.letmedespawn$markFromSpawner();
        }
        return entity;
    }
}
