/*
 * Tests a SynchronizedObjectPool whose factory runs only when no released object is waiting and
 * which refuses a second release of the same object, and MapUtils.getOrCompute, which calls its
 * factory only for an absent key.
 */
package util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

public class ObjectPoolTest {
    @Test
    public void handsBackReleasedObjectsAndMakesNewOnesWhenEmpty() {
        ObjectPool<StringBuilder> pool = new SynchronizedObjectPool<>(StringBuilder::new);
        StringBuilder a = pool.acquire();
        assertTrue(pool.release(a));
        // The object is already back in the pool, so releasing it again returns false.
        assertFalse(pool.release(a));
        assertSame(a, pool.acquire());
        // The pool is empty again after handing a back, so the factory makes a fresh builder.
        assertNotSame(a, pool.acquire());
    }

    @Test
    public void getOrComputeCreatesOnlyForAMissingKey() {
        Map<String, List<String>> map = new HashMap<>();
        List<String> first = MapUtils.getOrCompute(map, "k", ArrayList::new);
        // The second call finds the stored list and returns it, so the map holds one entry.
        assertSame(first, MapUtils.getOrCompute(map, "k", ArrayList::new));
        assertEquals(1, map.size());
    }
}
