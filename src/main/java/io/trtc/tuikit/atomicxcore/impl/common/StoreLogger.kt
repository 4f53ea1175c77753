package io.trtc.tuikit.atomicxcore.impl.common

import android.util.Log

/** A store's logger: level 0 info, 1 warning, 2 error (debug apart), written to the Android log under the module's tag. */
open class StoreLogger(private val module: String, private val name: String) {
    fun log(level: Int, message: String) {
        val line = "[$name] $message"
        when (level) {
            0 -> Log.i(module, line)
            1 -> Log.w(module, line)
            else -> Log.e(module, line)
        }
    }

    fun debug(message: String) {
        Log.d(module, "[$name] $message")
    }

    fun info(message: String) = log(0, message)

    fun error(message: String) = log(2, message)
}
