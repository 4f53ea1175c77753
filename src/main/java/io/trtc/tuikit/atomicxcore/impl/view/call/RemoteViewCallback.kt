/*
 * Turns the engine's playback callbacks for one participant tile into log lines; the playing line
 * names both the streamed user and the tile's participant id, so the two can be compared.
 */
package io.trtc.tuikit.atomicxcore.impl.view.call

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import io.trtc.tuikit.atomicxcore.impl.common.StoreLogger

/** Logs how a remote participant's video stream plays in its tile. */
internal class RemoteViewCallback(private val view: CallParticipantView) : TUICommonDefine.PlayCallback {
    private val logger = StoreLogger("AtomicXCore-Call", "CallParticipantView")

    override fun onPlaying(userId: String) {
        logger.log(0, "startRemoteView playing, userId=$userId tile=${view.getParticipantId()}")
    }

    override fun onLoading(userId: String) {
        logger.log(0, "startRemoteView loading, userId=$userId")
    }

    override fun onError(userId: String, errCode: Int, errMsg: String?) {
        // Failures log at level 2, progress at level 0.
        logger.log(2, "startRemoteView fail, userId=$userId errCode=$errCode errMsg=$errMsg")
    }
}
