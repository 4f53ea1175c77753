package functional;

/**
 * Creates a new instance each time an object pool has none idle.
 */
public interface Factory<T> {
    T create();
}
