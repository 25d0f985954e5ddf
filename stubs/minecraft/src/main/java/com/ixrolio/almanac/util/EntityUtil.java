// Stand-in for the mod maker's library: drops what a mob picked up (stubs/minecraft).
package com.ixrolio.almanac.util;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

public class EntityUtil {
    /** Drops the item of each picked slot into the level and empties the slot. */
    public static void dropEquipmentOnDiscard(Mob mob) {
        for (EquipmentSlot slot : EntityEquipmentTracker.SLOTS) {
            ItemStack stack = mob.getItemBySlot(slot);
            if (EntityEquipmentTracker.isSlotPicked(mob, slot) && !stack.isEmpty()) {
                mob.spawnAtLocation(stack);
                mob.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
