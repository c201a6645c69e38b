/*
 * Keeps one pool per class in a static map; a pool is made on the first getInstance and never
 * dropped. create takes the most recently released object, because push and poll both use the head
 * of the deque, or builds a new one by reflection. release resets a Recyclable and keeps at most
 * 16 objects.
 */
package com.tormelin.common.data;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * One pool of reusable objects per class: create reuses a released object or makes one through
 * the class's no-argument constructor; release empties a Recyclable (onRelease) and keeps it.
 */
public final class ObjectPoolCenter<T> {
    private static final int MAX_SIZE = 16;
    private static final Map<Class<?>, ObjectPoolCenter<?>> pools = new HashMap<>();

    private final Class<T> type;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    private ObjectPoolCenter(Class<T> type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ObjectPoolCenter<T> getInstance(Class<T> type) {
        ObjectPoolCenter<T> pool = (ObjectPoolCenter<T>) pools.get(type);
        if (pool == null) {
            pool = new ObjectPoolCenter<>(type);
            pools.put(type, pool);
        }
        return pool;
    }

    public synchronized T create() {
        T object = free.poll();
        if (object != null) {
            return object;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A class without an accessible no-argument constructor fails here on every create
            // that finds the pool empty.
            throw new IllegalStateException("No constructor for " + type, e);
        }
    }

    public void release(T object) {
        if (object == null) {
            return;
        }
        // onRelease runs before the size and duplicate checks. It therefore runs even when the
        // object is then dropped, or when an equal object is already pooled.
        if (object instanceof Recyclable) {
            ((Recyclable) object).onRelease();
        }
        synchronized (this) {
            if (free.size() < MAX_SIZE && !free.contains(object)) {
                free.push(object);
            }
        }
    }
}
