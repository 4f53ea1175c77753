/*
 * Makes the pool usable from several threads by running acquire and release under one private
 * lock, so the count and the slot array always change together.
 */
package util.pool;

import functional.Factory;

/**
 * 线程安全的对象池
 *
 */
public final class SynchronizedObjectPool<T> extends ObjectPool<T> {

    private final Object lock = new Object();

    /**
     * 构造对象池实例
     *
     * @param factory 对象工厂
     */
    public SynchronizedObjectPool(Factory<T> factory) {
        super(factory);
    }

    @Override
    public final T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public final boolean release(T obj) {
        synchronized (lock) {
            return super.release(obj);
        }
    }

}
