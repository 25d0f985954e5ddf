// Stand-in for the game's items, with a few of its own (stubs/minecraft).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;

public class Item {
    public static final Item IRON_SWORD = BuiltInRegistries.ITEM.register("minecraft:iron_sword", new Item(EquipmentSlot.MAINHAND));
    public static final Item GOLDEN_HELMET = BuiltInRegistries.ITEM.register("minecraft:golden_helmet", new Item(EquipmentSlot.HEAD));
    /**
     * The game registers the grass block as a block item, while here it is a plain Item held in
     * the main hand.
     */
    public static final Item GRASS_BLOCK = BuiltInRegistries.ITEM.register("minecraft:grass_block", new Item(EquipmentSlot.MAINHAND));

    private final EquipmentSlot equipmentSlot;

    public Item(EquipmentSlot equipmentSlot) {
        this.equipmentSlot = equipmentSlot;
    }

    public EquipmentSlot getEquipmentSlot() {
        return equipmentSlot;
    }
}
