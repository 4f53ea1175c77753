package functional;

/**
 * Creates the value that MapUtils.getOrCompute stores under a missing key.
 */
public interface MapFactory<K, V> {
    V create();
}
