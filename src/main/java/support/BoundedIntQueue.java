package support;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The last ids pushed, at most capacity of them: a push past that drops the oldest.
 */
public final class BoundedIntQueue<E> {
    private final ArrayDeque<E> elements = new ArrayDeque<>();
    private final int capacity;

    public BoundedIntQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void push(E element) {
        if (elements.size() == capacity) {
            elements.removeFirst();
        }
        elements.addLast(element);
    }

    public synchronized E removeFirst() {
        return elements.removeFirst();
    }

    public synchronized int size() {
        return elements.size();
    }

    /** The ids, oldest first. */
    public synchronized List<E> snapshot() {
        return new ArrayList<>(elements);
    }
}
