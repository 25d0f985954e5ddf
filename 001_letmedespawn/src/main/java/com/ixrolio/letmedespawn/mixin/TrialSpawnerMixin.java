/*
 * Wraps the class_1308.method_5971 call made inside class_8963.method_55158. Every mob passing
 * through is flagged as trial-spawned, and the original call runs only while the trial spawner
 * despawn option is off.
 */
package com.ixrolio.letmedespawn.mixin;

import com.ixrolio.letmedespawn.Constants;
import com.ixrolio.letmedespawn.util.DespawnTracked;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1308;
import net.minecraft.class_8963;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_8963.class)
public class TrialSpawnerMixin {

    @WrapOperation(
        method = "method_55158",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1308;method_5971()V")
    )
    private void letmedespawn$trialSpawned(class_1308 mob, Operation<Void> original) {
        ((DespawnTracked) mob).letmedespawn$markFromTrialSpawner();
        // With the option on, method_5971 is skipped here outright. MobMixin would also cancel it
        // for trial-flagged mobs.
        if (!Constants.config.isTrialSpawnerDespawnEnabled()) {
            original.call(mob);
        }
    }
}
