// Stand-in for the game's mob, with the game's own persistence and despawn rules (stubs/minecraft).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private boolean persistenceRequired;
    /** Ticks since the mob last did something. */
    public int noActionTime;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** As the game does, an item put here makes the mob persistent. */
    public void setItemSlotAndDropWhenKilled(EquipmentSlot slot, ItemStack stack) {
        setItemSlot(slot, stack);
        persistenceRequired = true;
    }

    /** Equips the stack into its item's slot when that slot is free; returns what it equipped. */
    public ItemStack equipItemIfPossible(ItemStack stack) {
        EquipmentSlot slot = stack.isEmpty() ? null : stack.getItem().getEquipmentSlot();
        if (slot == null || !getItemBySlot(slot).isEmpty()) {
            return ItemStack.EMPTY;
        }
        setItemSlotAndDropWhenKilled(slot, stack);
        return stack;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean requiresCustomPersistence() {
        return false;
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, SpawnGroupData groupData) {
        return groupData;
    }

    /** The game's three ways out: a peaceful level; a player over 128 blocks away; idle and over 32 away. */
    public void checkDespawn() {
        Level level = level();
        if (level.peaceful) {
            this.discard();
        } else if (!isPersistenceRequired() && !requiresCustomPersistence() && level.playerPos != null) {
            double distance = blockPosition().distance(level.playerPos);
            if (distance > 128) {
                this.discard();
            } else if (noActionTime > 600 && distance > 32) {
                this.discard();
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        persistenceRequired = tag.getBoolean("PersistenceRequired");
    }
}
