/*
 * Pools up to 20 objects. acquire returns the most recently released object, or a new one from the
 * factory when the pool is empty. release stores an object unless it is already pooled or the pool
 * is full. There is no locking here; SynchronizedObjectPool adds it.
 */
package util.pool;

import functional.Factory;

/**
 * 对象池
 *
 */
public class ObjectPool<T> {

    private static final int DEFAULT_CAPACITY = 20;

    private int count;
    private final Object[] objects = new Object[DEFAULT_CAPACITY];
    private Factory<T> factory;

    /**
     * 构造对象池实例
     *
     * @param factory 对象工厂
     */
    public ObjectPool(Factory<T> factory) {
        this.factory = factory;
    }

    /**
     * 从缓冲池中获取对象实例
     *
     * @return 对象实例
     */
    public T acquire() {
        if (count > 0) {
            // The slot is nulled so the pool holds no reference to an object it has handed out.
            int index = --count;
            final T obj = (T) objects[index];
            objects[index] = null;
            return obj;
        }
        return factory.create();
    }

    /**
     * 释放对象到对象池中
     *
     * @param obj 被释放的对象
     * @return 如果对象被释放则返回 {@code true} 否则返回 {@code false}
     */
    public boolean release(T obj) {
        boolean contained = false;
        // Scans the pooled slots by identity (==), so releasing the same instance twice stores it
        // only once. When the pool is full, release returns false and the object is not kept.
        for (int i = 0; i < count; ++i) {
            if (objects[i] == obj) {
                contained = true;
                break;
            }
        }
        if (!contained && count < objects.length) {
            objects[count++] = obj;
            return true;
        }
        return false;
    }

}
