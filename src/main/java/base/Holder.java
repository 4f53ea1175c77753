package base;

/**
 * A holder of the one value it was made with (holder.BaseHolder holds none).
 */
public class Holder {
    private final Object value;

    protected Holder(Object value) {
        this.value = value;
    }
}
