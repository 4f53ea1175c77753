/*
 * A one-method callback that is handed a value of type T.
 */
package functional;

public interface ValueCallback<T> {
    void onValue(T value);
}
