package io.trtc.tuikit.atomicxcore.impl.common

import android.util.Log

/** A store's logger: level 0 debug, 1 info, 2 error, written to the Android log under module/name. */
class StoreLogger(private val module: String, private val name: String) {
    fun log(level: Int, message: String) {
        val tag = "$module-$name"
        when (level) {
            0 -> Log.d(tag, message)
            1 -> Log.i(tag, message)
            else -> Log.e(tag, message)
        }
    }

    fun debug(message: String) = log(0, message)
    fun info(message: String) = log(1, message)
    fun error(message: String) = log(2, message)
}
