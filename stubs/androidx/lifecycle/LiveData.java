// Stand-in: androidx.lifecycle.LiveData (its AAR is not on a class path), a value holder for the views' state.
package androidx.lifecycle;

public abstract class LiveData<T> {
    private T value;

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
}
