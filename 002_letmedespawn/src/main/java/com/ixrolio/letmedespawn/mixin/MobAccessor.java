/*
 * Reads and writes Mob's private persistenceRequired field through a Mob cast to this interface,
 * which lets callers clear the flag as well as set it.
 */
package com.ixrolio.letmedespawn.mixin;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Mob.class)
public interface MobAccessor {
    @Accessor("persistenceRequired")
    void setPersistenceRequiredField(boolean persistenceRequired);

    @Accessor("persistenceRequired")
    boolean getPersistenceRequiredField();
}
