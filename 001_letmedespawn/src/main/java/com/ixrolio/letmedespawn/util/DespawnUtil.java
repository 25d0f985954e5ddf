/*
 * Static helpers that MobMixin calls to decide field_6200 after equipping and to act just before a
 * despawn. The equip hooks record picked slots through EntityEquipmentTracker.
 * holdsPersistenceEnabler later checks those recorded slots against the configured item ids.
 * dropOnDespawn empties the mob's gear and any class_1560 carried block.
 */
package com.ixrolio.letmedespawn.util;

import com.ixrolio.almanac.util.EntityEquipmentTracker;
import com.ixrolio.almanac.util.EntityUtil;
import com.ixrolio.letmedespawn.Constants;
import com.ixrolio.letmedespawn.mixin.MobAccessor;

import java.util.Set;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1560;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public class DespawnUtil {

    /**
     * True when method_16914 holds, or when the mob's type id from class_7923.field_41177 is on
     * the config list.
     */
    public static boolean keepsPickupPersistence(class_1308 mob) {
        return mob.method_16914()
                || Constants.config.isListedMob(class_7923.field_41177.method_10221(mob.method_5864()));
    }

    public static void onItemEquipped(class_1308 mob, class_1304 slot, boolean wasPersistent) {
        // An empty stack in the slot after the call means nothing was equipped, so neither the
        // tracker nor field_6200 is touched.
        if (mob.method_6118(slot).method_7960()) {
            return;
        }
        EntityEquipmentTracker.markSlotAsPicked(mob, slot);
        ((MobAccessor) mob).setPersistenceRequiredField(wasPersistent || keepsPickupPersistence(mob));
    }

    public static boolean holdsPersistenceEnabler(class_1308 mob) {
        Set<?> enablerIds = Constants.config.getPersistenceEnablerIds();
        // Returns false early when no ids are configured or no slot is recorded as picked, which
        // skips the slot scan.
        if (enablerIds.isEmpty() || !EntityEquipmentTracker.hasAnyPickedEquipment(mob)) {
            return false;
        }
        for (class_1304 slot : EntityEquipmentTracker.SLOTS) {
            // Only slots the tracker marks as picked count. Gear the mob got any other way is
            // ignored, even if its id is listed.
            if (!EntityEquipmentTracker.isSlotPicked(mob, slot)) continue;
            class_1799 stack = mob.method_6118(slot);
            if (stack.method_7960()) continue;
            if (enablerIds.contains(class_7923.field_41178.method_10221(stack.method_7909()))) {
                return true;
            }
        }
        return false;
    }

    public static void dropOnDespawn(class_1308 mob) {
        EntityUtil.dropEquipmentOnDiscard(mob);
        // The carried block is handled only on a class_3218 level.
        if (mob instanceof class_1560 enderMan && enderMan.method_37908() instanceof class_3218) {
            class_2680 carried = enderMan.method_7027();
            if (carried != null) {
                class_1799 drop = new class_1799(carried.method_26204().method_8389());
                // If the block's method_8389 item gives an empty stack, nothing is dropped, but
                // the block is still cleared below.
                if (!drop.method_7960()) {
                    enderMan.method_5775(drop);
                }
                // Clearing the carried block prevents it from being dropped a second time.
                enderMan.method_7032(null);
            }
        }
    }
}
