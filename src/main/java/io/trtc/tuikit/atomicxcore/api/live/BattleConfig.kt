/*
 * Battle settings: duration, response requirement and free-form extension text.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class BattleConfig(
    var duration: Int = 0,
    var needResponse: Boolean = false,
    var extensionInfo: String = ""
)
