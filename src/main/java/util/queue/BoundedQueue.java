/*
 * Fixed-size FIFO queue over an ArrayDeque with room for three elements, created only through
 * create(). offer rejects null and, when the queue is full, drops the oldest element before
 * appending, so it always reports true and the queue never holds more than three.
 */
package util.queue;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Iterator;

public final class BoundedQueue<E>
        implements Serializable
{
    private static final long serialVersionUID = 0L;
    private final ArrayDeque<E> elements;
    final int capacity;

    private BoundedQueue() {
        int i = 3;
        this.capacity = i;
        this.elements = new ArrayDeque<E>(i);
    }

    public static <E> BoundedQueue<E> create()
    {
        return new BoundedQueue<E>();
    }

    private int size() {
        return this.elements.size();
    }

    public final boolean offer(E element)
    {
        Preconditions.checkNotNull(element);
        if (this.capacity == 0) {
            return true;
        }
        // evict the oldest element once the queue is full
        if (size() == this.capacity) {
            // Example: holding a, b, c, offering d removes a and leaves b, c, d.
            this.elements.remove();
        }
        this.elements.add(element);
        return true;
    }

    public final int remainingCapacity()
    {
        return this.capacity - size();
    }

    public final boolean remove(Object element)
    {
        // Removes the first equal element; null is rejected with a NullPointerException before any
        // search.
        return this.elements.remove(Preconditions.checkNotNull(element));
    }

    public final E peek()
    {
        return this.elements.peek();
    }

    public final Iterator<E> iterator()
    {
        return this.elements.iterator();
    }
}
