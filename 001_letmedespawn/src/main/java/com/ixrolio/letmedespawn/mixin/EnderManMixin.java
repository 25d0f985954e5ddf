/*
 * Wraps the call to class_1560.method_7027 inside class_1560.method_17326 and answers null in its
 * place without running the original.
 */
package com.ixrolio.letmedespawn.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1560;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1560.class)
public abstract class EnderManMixin {

    // A carried block no longer counts towards keeping the enderman from despawning
    @WrapOperation(
        method = "method_17326",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1560;method_7027()Lnet/minecraft/class_2680;")
    )
    private class_2680 letmedespawn$ignoreCarriedBlockForPersistence(class_1560 instance, Operation<class_2680> original) {
        // Because the original is never invoked, method_17326 sees no block here.
        // DespawnUtil.dropOnDespawn still reads the real block through its own direct method_7027
        // call.
        return null;
    }
}
