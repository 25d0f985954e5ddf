// Stand-in for the game's saved-data tag (stubs/minecraft).
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean b && b;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public long getLong(String key) {
        // Only a value stored by putLong reads back here. The game's getLong also widens other
        // numeric tags.
        return values.get(key) instanceof Long l ? l : 0L;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }
}
