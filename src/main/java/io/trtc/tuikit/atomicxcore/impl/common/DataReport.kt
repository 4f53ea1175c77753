package io.trtc.tuikit.atomicxcore.impl.common

import android.util.Log

/** Counts each use of a store feature and logs it. */
object DataReport {
    private val counts = java.util.concurrent.ConcurrentHashMap<AtomicMetrics, Int>()

    @JvmStatic
    fun reportAtomicMetrics(metrics: AtomicMetrics) {
        val count = counts.merge(metrics, 1, Int::plus)
        Log.i("AtomicXCore", "use of $metrics: $count")
    }
}
