package io.trtc.tuikit.atomicxcore.impl.common

import android.util.Log

/** The store library's log: level 0 info, 1 warning, 2 error. */
open class StoreLogger(private val tag: String) {
    fun log(level: Int, message: String) {
        when (level) {
            0 -> Log.i("AtomicXCore", "[$tag] $message")
            1 -> Log.w("AtomicXCore", "[$tag] $message")
            else -> Log.e("AtomicXCore", "[$tag] $message")
        }
    }

    fun error(message: String) = log(2, message)
}
