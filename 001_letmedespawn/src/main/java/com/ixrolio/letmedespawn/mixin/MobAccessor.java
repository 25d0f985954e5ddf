/*
 * Exposes class_1308's field_6200 flag for reading and writing, so MobMixin and DespawnUtil can
 * reset it after equipping.
 */
package com.ixrolio.letmedespawn.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobAccessor {
    @Accessor("field_6200")
    void setPersistenceRequiredField(boolean persistenceRequired);

    @Accessor("field_6200")
    boolean getPersistenceRequiredField();
}
