/*
 * A BoundedQueue from create holds three items and drops the oldest on overflow: after a to d, b
 * is at the head and no room remains.
 */
package util.queue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoundedQueueTest {
    @Test
    public void keepsTheLastThreeOffered() {
        BoundedQueue<String> queue = BoundedQueue.create();
        for (String s : new String[]{"a", "b", "c", "d"}) {
            queue.offer(s);
        }
        assertEquals("b", queue.peek());
        assertEquals(0, queue.remainingCapacity());
    }
}
