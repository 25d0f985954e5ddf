// Stand-in for the game's entity (stubs/minecraft).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private BlockPos position = new BlockPos(0, 64, 0);
    private String customName;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setPos(BlockPos position) {
        this.position = position;
    }

    public int getBlockX() {
        return position.getX();
    }

    public int getBlockZ() {
        return position.getZ();
    }

    /** Leaves the stack in the level, where it can be seen. */
    public void spawnAtLocation(ItemStack stack) {
        // This adds even an empty stack and returns nothing, while the game skips an empty stack
        // and returns the item entity it spawned.
        level.drops.add(stack);
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only the subclass data is written here, while the game also saves position, motion, UUID
        // and more.
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        readAdditionalSaveData(tag);
    }

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    protected abstract void readAdditionalSaveData(CompoundTag tag);
}
