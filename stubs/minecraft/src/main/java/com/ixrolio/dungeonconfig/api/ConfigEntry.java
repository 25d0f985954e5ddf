// Stand-in for the mod maker's config library: one entry of a config (stubs/minecraft).
package com.ixrolio.dungeonconfig.api;

import java.util.List;

import net.minecraft.core.Registry;

public class ConfigEntry<T> {
    final String name;
    final String comment;
    final String category;
    final T defaultValue;
    final Class<T> type;
    private Class<?> elementType;
    private T value;

    public ConfigEntry(String name, String comment, String category, T defaultValue, Class<T> type) {
        this.name = name;
        this.comment = comment;
        this.category = category;
        this.defaultValue = defaultValue;
        this.type = type;
        this.value = defaultValue;
    }

    /** The type of a list's elements; elements of another type are dropped when read. */
    public ConfigEntry<T> withElementType(Class<?> elementType) {
        this.elementType = elementType;
        return this;
    }

    /** The registry the ids belong to, for a config screen; there is none here. */
    public ConfigEntry<T> withRegistry(Registry<?> registry) {
        return this;
    }

    public T get() {
        return value;
    }

    public T getLocalValue() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    /** Takes a value read from a file; one of the wrong type leaves the default. */
    void read(Object read) {
        value = defaultValue;
        if (read instanceof List<?> list && elementType != null) {
            read = list.stream().filter(elementType::isInstance).toList();
        }
        if (type.isInstance(read)) {
            value = type.cast(read);
        }
    }
}
