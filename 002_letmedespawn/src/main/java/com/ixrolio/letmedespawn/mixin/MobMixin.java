/*
 * Records whether a mob came from a regular spawner or a trial spawner, keeps that and its trial
 * spawner link across saves, and uses both to decide persistence and despawning. finalizeSpawn
 * sets the origin flags, and setPersistenceRequired is cancelled for unnamed flagged mobs when the
 * matching option is on. The equip hooks save the persistence flag at entry and rewrite it on exit
 * through MobAccessor. checkDespawn asks DespawnUtil whether to keep the mob, or drops its
 * belongings before it is discarded.
 */
package com.ixrolio.letmedespawn.mixin;

import com.ixrolio.letmedespawn.Constants;
import com.ixrolio.letmedespawn.util.DespawnTracked;
import com.ixrolio.letmedespawn.util.DespawnUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Mob.class, priority = 1010)
public abstract class MobMixin extends LivingEntity implements DespawnTracked {

    @Unique
    private static final String letmedespawn$SPAWNER_KEY = "letmedespawn_spawner";

    @Unique
    private static final String letmedespawn$TRIAL_SPAWNER_KEY = "letmedespawn_trial_spawner";

    @Unique
    private static final String letmedespawn$TRIAL_SPAWNER_POS_KEY = "letmedespawn_trial_spawner_pos";

    @Unique
    private static final String letmedespawn$TRIAL_RELEASED_KEY = "letmedespawn_trial_released";

    /**
     * Origin flags only ever go from false to true in this class, through finalizeSpawn, the mark
     * methods or a load, so a mob keeps its origin for life.
     */
    @Unique
    private boolean letmedespawn$spawnedBySpawner;

    @Unique
    private boolean letmedespawn$spawnedByTrialSpawner;

    /**
     * Trial spawner found to count this mob; null until DespawnUtil finds one, and null again once
     * the mob is released.
     */
    @Unique
    private BlockPos letmedespawn$trialSpawnerPos;

    /**
     * One-way: once true, DespawnUtil skips the trial spawner lookup for this mob from then on.
     */
    @Unique
    private boolean letmedespawn$releasedByTrialSpawner;

    /**
     * Persistence flag saved at HEAD of setItemSlotAndDropWhenKilled and read at its TAIL; the
     * equipItemIfPossible pair has its own field.
     */
    @Unique
    private boolean letmedespawn$persistentBeforeSlot;

    @Unique
    private boolean letmedespawn$persistentBeforeEquip;

    @Shadow
    public abstract boolean isPersistenceRequired();

    protected MobMixin(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public boolean letmedespawn$isFromSpawner() {
        return letmedespawn$spawnedBySpawner;
    }

    @Override
    public void letmedespawn$markFromSpawner() {
        letmedespawn$spawnedBySpawner = true;
    }

    @Override
    public boolean letmedespawn$isFromTrialSpawner() {
        return letmedespawn$spawnedByTrialSpawner;
    }

    @Override
    public void letmedespawn$markFromTrialSpawner() {
        letmedespawn$spawnedByTrialSpawner = true;
    }

    @Override
    public BlockPos letmedespawn$getTrialSpawnerPos() {
        return letmedespawn$trialSpawnerPos;
    }

    @Override
    public void letmedespawn$setTrialSpawnerPos(BlockPos pos) {
        letmedespawn$trialSpawnerPos = pos;
    }

    @Override
    public boolean letmedespawn$isReleasedByTrialSpawner() {
        return letmedespawn$releasedByTrialSpawner;
    }

    @Override
    public void letmedespawn$releaseFromTrialSpawner() {
        // Clearing the position also stops the save hook from writing the position key.
        letmedespawn$releasedByTrialSpawner = true;
        letmedespawn$trialSpawnerPos = null;
    }

    @Inject(method = "finalizeSpawn", at = @At("HEAD"))
    private void letmedespawn$trackSpawnReason(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType spawnReason,
            SpawnGroupData groupData,
            CallbackInfoReturnable<SpawnGroupData> cir) {
        // else-if means one finalizeSpawn call sets at most one flag, though a later mark call can
        // still set the other.
        if (spawnReason == MobSpawnType.SPAWNER) {
            letmedespawn$spawnedBySpawner = true;
        } else if (spawnReason == MobSpawnType.TRIAL_SPAWNER) {
            letmedespawn$spawnedByTrialSpawner = true;
        }
    }

    /**
     * Each key is written only when its value is set, so mobs with neither origin get no extra
     * tags.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("RETURN"))
    private void letmedespawn$saveSpawnSource(CompoundTag output, CallbackInfo ci) {
        if (letmedespawn$spawnedBySpawner) {
            output.putBoolean(letmedespawn$SPAWNER_KEY, true);
        }

        if (letmedespawn$spawnedByTrialSpawner) {
            output.putBoolean(letmedespawn$TRIAL_SPAWNER_KEY, true);
        }

        if (letmedespawn$trialSpawnerPos != null) {
            output.putLong(letmedespawn$TRIAL_SPAWNER_POS_KEY, letmedespawn$trialSpawnerPos.asLong());
        }

        if (letmedespawn$releasedByTrialSpawner) {
            output.putBoolean(letmedespawn$TRIAL_RELEASED_KEY, true);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("RETURN"))
    private void letmedespawn$loadSpawnSource(CompoundTag input, CallbackInfo ci) {
        // OR keeps a flag that was already true when no key is present; a missing boolean key
        // reads as false.
        letmedespawn$spawnedBySpawner = input.getBoolean(letmedespawn$SPAWNER_KEY) || letmedespawn$spawnedBySpawner;
        letmedespawn$spawnedByTrialSpawner =
                input.getBoolean(letmedespawn$TRIAL_SPAWNER_KEY) || letmedespawn$spawnedByTrialSpawner;

        // The position is only replaced when saved, so a missing key leaves any current value as
        // it is.
        if (input.contains(letmedespawn$TRIAL_SPAWNER_POS_KEY)) {
            letmedespawn$trialSpawnerPos = BlockPos.of(input.getLong(letmedespawn$TRIAL_SPAWNER_POS_KEY));
        }

        letmedespawn$releasedByTrialSpawner =
                input.getBoolean(letmedespawn$TRIAL_RELEASED_KEY) || letmedespawn$releasedByTrialSpawner;
    }

    /**
     * Named mobs always get vanilla persistence. A mob flagged by a spawner kind is blocked if
     * that kind's despawn option is on; a mob flagged by both follows the trial spawner option.
     */
    @Inject(method = "setPersistenceRequired", at = @At("HEAD"), cancellable = true)
    private void letmedespawn$preventSpawnerPersistence(CallbackInfo ci) {
        if (hasCustomName()) {
            return;
        }

        if (letmedespawn$spawnedByTrialSpawner && Constants.config.isTrialSpawnerDespawnEnabled()) {
            ci.cancel();
        } else if (!letmedespawn$spawnedByTrialSpawner && letmedespawn$spawnedBySpawner && Constants.config.isStandardSpawnerDespawnEnabled()) {
            ci.cancel();
        }
    }

    @Inject(method = "setItemSlotAndDropWhenKilled", at = @At("HEAD"))
    private void letmedespawn$beforeSetItemSlot(EquipmentSlot slot, ItemStack stack, CallbackInfo ci) {
        // Saved before vanilla code can change the flag, so the TAIL hook can restore it.
        letmedespawn$persistentBeforeSlot = isPersistenceRequired();
    }

    @Inject(method = "setItemSlotAndDropWhenKilled", at = @At("TAIL"))
    private void letmedespawn$afterSetItemSlot(EquipmentSlot slot, ItemStack stack, CallbackInfo ci) {
        // DespawnUtil sets the final flag to the saved value OR the pickup rule, and does nothing
        // if the slot ended up empty.
        DespawnUtil.onItemEquipped((Mob) (Object) this, slot, letmedespawn$persistentBeforeSlot);
    }

    @Inject(method = "equipItemIfPossible", at = @At("HEAD"))
    private void letmedespawn$beforeEquip(ItemStack itemStack, CallbackInfoReturnable<ItemStack> cir) {
        letmedespawn$persistentBeforeEquip = isPersistenceRequired();
    }

    @Inject(method = "equipItemIfPossible", at = @At("RETURN"))
    private void letmedespawn$afterEquip(ItemStack itemStack, CallbackInfoReturnable<ItemStack> cir) {
        // An empty return value leaves the persistence flag as vanilla code set it.
        if (cir.getReturnValue().isEmpty()) {
            return;
        }
        // The field is written directly, past the setPersistenceRequired hook; an unnamed,
        // unlisted, non-persistent mob picking up an item ends with false.
        Mob mob = (Mob) (Object) this;
        ((MobAccessor) mob).setPersistenceRequiredField(
                letmedespawn$persistentBeforeEquip || DespawnUtil.keepsPickupPersistence(mob));
    }

    /**
     * Targets the second and third discard calls in checkDespawn (ordinals 1 and 2); any other
     * discard call there runs without this check.
     */
    @Inject(
            method = "checkDespawn",
            at = {
                    @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;discard()V", ordinal = 1),
                    @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Mob;discard()V", ordinal = 2)
            },
            cancellable = true
    )
    private void letmedespawn$beforeDespawn(CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        // Cancelling skips this discard, so the mob stays while a trial spawner still counts it or
        // it holds a picked-up persistence-enabling item.
        if (DespawnUtil.isCountedByTrialSpawner(mob) || DespawnUtil.holdsPersistenceEnabler(mob)) {
            ci.cancel();
            return;
        }

        // Drops equipment and any carried block just before the discard goes ahead.
        DespawnUtil.dropOnDespawn(mob);
    }
}
