package util.pool;

import functional.MapFactory;

import java.util.Map;

/**
 * {@link Map} 工具类
 *
 */
public final class MapUtils {

    /**
     * 获取指定键值对应的值，如果不存在则创建一个并放入 {@code map}
     *
     * @param map {@link Map}
     * @param key 键
     * @param factory 值工厂
     * @return 获取到的对应的值
     * @param <K> 键类型
     * @param <V> 值类型
     */
    public static <K, V> V getOrCompute(Map<K, V> map, K key, MapFactory<? super K, ? extends V> factory) {
        // The factory does not see the key. If it returns null, nothing is stored, and it runs
        // again on the next call.
        return map.computeIfAbsent(key, k -> factory.create());
    }

}
