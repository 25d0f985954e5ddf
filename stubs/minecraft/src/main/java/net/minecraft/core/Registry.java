// Stand-in for the game's registry: the id of each registered value (stubs/minecraft).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public <V extends T> V register(String id, V value) {
        keys.put(value, ResourceLocation.tryParse(id));
        return value;
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }
}
