/*
 * Reads a video file's width, height and duration by preparing a MediaPlayer synchronously on the
 * path, releasing the player before returning or rethrowing.
 */
package app.media

import android.media.MediaPlayer

/** 使用 MediaPlayer 读取视频文件的宽高与时长 */
object VideoProbe {
    /** 读取视频宽高与时长 */
    fun readVideoInfo(path: String): VideoInfo {
        val player = MediaPlayer()
        // A setDataSource failure is rethrown to the caller, whereas a prepare failure becomes an
        // all-null VideoInfo.
        try {
            player.setDataSource(path)
        } catch (e: Throwable) {
            player.release()
            throw e
        }
        // The listener returns true, which marks the error as handled so no completion callback
        // follows.
        player.setOnErrorListener { p, i, i1 -> onPlayerError(p, i, i1) }
        try {
            player.prepare()
        } catch (e: Throwable) {
            player.release()
            return VideoInfo(null, null, null)
        }
        val height = player.videoHeight
        val width = player.videoWidth
        // Duration is in milliseconds; width and height read as 0 when the file has no video
        // track.
        val duration = player.duration
        player.stop()
        player.release()
        return VideoInfo(width, height, duration)
    }

    /** 播放失败回调（暂不处理） */
    private fun onPlayerError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        return true
    }

    /** 视频信息 */
    data class VideoInfo(
        val width: Int?,
        val height: Int?,
        val duration: Int?,
    )
}
