// Stand-in for the mod maker's library: which slots of which mob hold picked-up items, in memory (stubs/minecraft).
package com.ixrolio.almanac.util;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

public class EntityEquipmentTracker {
    public static final EquipmentSlot[] SLOTS = EquipmentSlot.values();

    private static final Map<Mob, Set<EquipmentSlot>> PICKED = Collections.synchronizedMap(new WeakHashMap<>());

    public static void markSlotAsPicked(Mob mob, EquipmentSlot slot) {
        PICKED.computeIfAbsent(mob, m -> EnumSet.noneOf(EquipmentSlot.class)).add(slot);
    }

    public static boolean isSlotPicked(Mob mob, EquipmentSlot slot) {
        return PICKED.getOrDefault(mob, Set.of()).contains(slot);
    }

    public static boolean hasAnyPickedEquipment(Mob mob) {
        return !PICKED.getOrDefault(mob, Set.of()).isEmpty();
    }
}
