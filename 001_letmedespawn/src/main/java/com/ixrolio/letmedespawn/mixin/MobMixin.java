/*
 * Adds spawn-source tracking to class_1308 and changes when field_6200 ends up set. Spawner and
 * trial-spawner flags are set at spawn, either from the spawn reason or by BaseSpawnerMixin and
 * TrialSpawnerMixin. They are saved to and restored from the tag, and checked when method_5971
 * runs, so that call can be skipped for spawner mobs. The equip hooks snapshot method_5947 before
 * equipping and rebuild the flag afterwards. The hook in method_5982 can veto a despawn or drop
 * gear before it happens.
 */
package com.ixrolio.letmedespawn.mixin;

import com.ixrolio.letmedespawn.Constants;
import com.ixrolio.letmedespawn.util.DespawnTracked;
import com.ixrolio.letmedespawn.util.DespawnUtil;

import net.minecraft.class_1266;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_1308.class, priority = 1010)
public abstract class MobMixin extends class_1309 implements DespawnTracked {

    /**
     * Each key is written only when its matching flag is true.
     */
    @Unique private static final String letmedespawn$SPAWNER_KEY = "letmedespawn_spawner";
    @Unique private static final String letmedespawn$TRIAL_SPAWNER_KEY = "letmedespawn_trial_spawner";

    /**
     * Both flags may be true at once. In that case the trial flag alone decides the method_5971
     * check.
     */
    @Unique private boolean letmedespawn$spawnedBySpawner;
    @Unique private boolean letmedespawn$spawnedByTrialSpawner;

    /**
     * Snapshots of method_5947 taken at the head of the two equip paths and read back when those
     * paths exit.
     */
    @Unique private boolean letmedespawn$persistentBeforeSlot;
    @Unique private boolean letmedespawn$persistentBeforeEquip;

    @Shadow public abstract boolean method_5947();

    protected MobMixin(class_1299<? extends class_1309> entityType, class_1937 level) {
        super(entityType, level);
    }

    @Override
    public boolean letmedespawn$isFromSpawner() {
        return this.letmedespawn$spawnedBySpawner;
    }

    @Override
    public void letmedespawn$markFromSpawner() {
        this.letmedespawn$spawnedBySpawner = true;
    }

    @Override
    public boolean letmedespawn$isFromTrialSpawner() {
        return this.letmedespawn$spawnedByTrialSpawner;
    }

    @Override
    public void letmedespawn$markFromTrialSpawner() {
        this.letmedespawn$spawnedByTrialSpawner = true;
    }

    /**
     * Runs before the original method_5943 body. Any spawn reason other than field_16469 or
     * field_47245 leaves both flags untouched, so a flag already set earlier is never cleared
     * here.
     */
    @Inject(method = "method_5943", at = @At("HEAD"))
    private void letmedespawn$trackSpawnReason(class_5425 level, class_1266 difficulty,
            class_3730 spawnReason, class_1315 groupData, CallbackInfoReturnable<class_1315> cir) {
        if (spawnReason == class_3730.field_16469) {
            this.letmedespawn$spawnedBySpawner = true;
        } else if (spawnReason == class_3730.field_47245) {
            this.letmedespawn$spawnedByTrialSpawner = true;
        }
    }

    @Inject(method = "method_5652", at = @At("RETURN"))
    private void letmedespawn$saveSpawnSource(class_2487 output, CallbackInfo ci) {
        if (this.letmedespawn$spawnedBySpawner) {
            output.method_10556(letmedespawn$SPAWNER_KEY, true);
        }
        if (this.letmedespawn$spawnedByTrialSpawner) {
            output.method_10556(letmedespawn$TRIAL_SPAWNER_KEY, true);
        }
    }

    /**
     * OR-ing with the current value means loading never clears a flag set before this hook ran.
     * For example, a missing key with an in-memory true stays true.
     */
    @Inject(method = "method_5749", at = @At("RETURN"))
    private void letmedespawn$loadSpawnSource(class_2487 input, CallbackInfo ci) {
        this.letmedespawn$spawnedBySpawner = input.method_10577(letmedespawn$SPAWNER_KEY) || this.letmedespawn$spawnedBySpawner;
        this.letmedespawn$spawnedByTrialSpawner = input.method_10577(letmedespawn$TRIAL_SPAWNER_KEY) || this.letmedespawn$spawnedByTrialSpawner;
    }

    // Named mobs keep the normal persistence; spawner mobs skip it when their despawn option is on
    @Inject(method = "method_5971", at = @At("HEAD"), cancellable = true)
    private void letmedespawn$preventSpawnerPersistence(CallbackInfo ci) {
        if (this.method_16914()) {
            return;
        }
        // Example: a mob with both flags, with only the standard option enabled, is not cancelled,
        // because the trial flag routes it to the trial option only.
        if (this.letmedespawn$spawnedByTrialSpawner && Constants.config.isTrialSpawnerDespawnEnabled()) {
            ci.cancel();
        } else if (!this.letmedespawn$spawnedByTrialSpawner && this.letmedespawn$spawnedBySpawner && Constants.config.isStandardSpawnerDespawnEnabled()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_24834", at = @At("HEAD"))
    private void letmedespawn$beforeSetItemSlot(class_1304 slot, class_1799 item, CallbackInfo ci) {
        // Taken before method_24834 can change field_6200, so that DespawnUtil.onItemEquipped can
        // keep a flag that was already true.
        this.letmedespawn$persistentBeforeSlot = this.method_5947();
    }

    @Inject(method = "method_24834", at = @At("TAIL"))
    private void letmedespawn$afterSetItemSlot(class_1304 slot, class_1799 item, CallbackInfo ci) {
        DespawnUtil.onItemEquipped((class_1308) (Object) this, slot, this.letmedespawn$persistentBeforeSlot);
    }

    @Inject(method = "method_24523", at = @At("HEAD"))
    private void letmedespawn$beforeEquip(class_1799 item, CallbackInfoReturnable<class_1799> cir) {
        this.letmedespawn$persistentBeforeEquip = this.method_5947();
    }

    @Inject(method = "method_24523", at = @At("RETURN"))
    private void letmedespawn$afterEquip(class_1799 item, CallbackInfoReturnable<class_1799> cir) {
        // Only a non-empty returned stack counts as an equip. Field_6200 then becomes the snapshot
        // OR keepsPickupPersistence. For example, false before and false from
        // keepsPickupPersistence resets it to false, even if method_24523 had set it.
        if (!cir.getReturnValue().method_7960()) {
            class_1308 mob = (class_1308) (Object) this;
            ((MobAccessor) mob).setPersistenceRequiredField(this.letmedespawn$persistentBeforeEquip || DespawnUtil.keepsPickupPersistence(mob));
        }
    }

    /**
     * Injects before the second and third method_31472 calls in method_5982. The first call is not
     * hooked.
     */
    @Inject(method = "method_5982", at = {
        @At(value = "INVOKE", target = "Lnet/minecraft/class_1308;method_31472()V", ordinal = 1),
        @At(value = "INVOKE", target = "Lnet/minecraft/class_1308;method_31472()V", ordinal = 2)
    }, cancellable = true)
    private void letmedespawn$beforeDespawn(CallbackInfo ci) {
        class_1308 mob = (class_1308) (Object) this;
        // Cancelling leaves method_5982 before method_31472 runs, so a mob holding a picked-up
        // enabler item stays. Otherwise its gear is dropped and the call goes ahead.
        if (DespawnUtil.holdsPersistenceEnabler(mob)) {
            ci.cancel();
            return;
        }
        DespawnUtil.dropOnDespawn(mob);
    }
}
