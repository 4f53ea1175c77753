package io.trtc.tuikit.atomicxcore.impl.common

import android.util.Log

/** A store's logger: level 0 info, 1 warning, 2 error, written to the Android log under the module's tag. */
open class StoreLogger(private val module: String, private val name: String) {
    fun log(level: Int, message: String) {
        val line = "[$name] $message"
        when (level) {
            0 -> Log.i(module, line)
            1 -> Log.w(module, line)
            else -> Log.e(module, line)
        }
    }

    fun error(message: String) = log(2, message)
}
