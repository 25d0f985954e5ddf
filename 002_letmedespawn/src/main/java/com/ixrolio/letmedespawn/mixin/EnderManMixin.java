/*
 * Wraps the getCarriedBlock call inside EnderMan.requiresCustomPersistence so that it yields null,
 * which makes that method's carried-block test fail and leaves despawning to its other conditions.
 */
package com.ixrolio.letmedespawn.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(EnderMan.class)
public abstract class EnderManMixin {

    // A carried block no longer counts towards keeping the enderman from despawning
    @WrapOperation(
        method = "requiresCustomPersistence",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/EnderMan;getCarriedBlock()Lnet/minecraft/world/level/block/state/BlockState;")
    )
    private BlockState letmedespawn$ignoreCarriedBlockForPersistence(EnderMan instance, Operation<BlockState> original) {
        // The original call is never made, so the enderman keeps its block; only this one call
        // site sees null.
        return null;
    }
}
