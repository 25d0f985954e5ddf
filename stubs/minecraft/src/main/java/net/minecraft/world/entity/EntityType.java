// Stand-in for the game's entity types (stubs/minecraft).
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> ZOMBIE =
            BuiltInRegistries.ENTITY_TYPE.register("minecraft:zombie", new EntityType<>(Mob::new));
    public static final EntityType<EnderMan> ENDERMAN =
            BuiltInRegistries.ENTITY_TYPE.register("minecraft:enderman", new EntityType<>(EnderMan::new));

    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        // This never returns null, unlike the game, which returns null when the type is not
        // enabled in the level.
        return factory.apply(this, level);
    }
}
