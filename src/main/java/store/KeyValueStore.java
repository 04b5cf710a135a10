/*
 * Stores named values in a ConcurrentHashMap, so several threads can put and read them without
 * locking.
 */
package store;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values shared between the engine's parts by name.
 */
public class KeyValueStore {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so storing null is treated as removing the key.
        if (value == null) values.remove(key);
        else values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object getOrDefault(String key, Object defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    public void clear(String key) {
        values.remove(key);
    }
}
