/*
 * Maps a mirror setting to an on/off flag.
 */
package io.trtc.tuikit.atomicxcore.impl.view.live

import io.trtc.tuikit.atomicxcore.api.device.MirrorType

internal fun resolveMirrorMode(mode: MirrorType, isFrontCamera: Boolean): Boolean {
    return when (mode) {
        // AUTO follows the camera, so only the front camera is mirrored.
        MirrorType.AUTO -> isFrontCamera
        MirrorType.ENABLE -> true
        MirrorType.DISABLE -> false
    }
}
