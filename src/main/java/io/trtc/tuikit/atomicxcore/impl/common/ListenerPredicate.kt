package io.trtc.tuikit.atomicxcore.impl.common

/** Matches every listener: removing with it drops them all. */
object ListenerPredicate : (Any?) -> Boolean {
    override fun invoke(listener: Any?) = true
}
