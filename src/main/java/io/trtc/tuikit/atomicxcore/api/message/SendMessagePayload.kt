/*
 * Models each kind of outgoing message as a subclass of one sealed class, so a `when` over
 * SendMessagePayload can cover every case without an else branch. Each kind is an immutable data
 * class holding only its own fields.
 */
package io.trtc.tuikit.atomicxcore.api.message

sealed class SendMessagePayload {

    data class TextSendMessagePayload(
        val text: String
    ) : SendMessagePayload()

    /**
     * Width and height fall back to 0 when omitted; the video snapshot size and the file size
     * below default the same way.
     */
    data class ImageSendMessagePayload(
        val imagePath: String,
        val imageWidth: Int = 0,
        val imageHeight: Int = 0
    ) : SendMessagePayload()

    data class AudioSendMessagePayload(
        val audioFilePath: String,
        val duration: Int
    ) : SendMessagePayload()

    data class VideoSendMessagePayload(
        val videoFilePath: String,
        val videoType: String,
        val duration: Int,
        val snapshotPath: String,
        val snapshotWidth: Int = 0,
        val snapshotHeight: Int = 0
    ) : SendMessagePayload()

    data class FileSendMessagePayload(
        val filePath: String,
        val fileName: String,
        val fileSize: Int = 0
    ) : SendMessagePayload()

    data class CustomSendMessagePayload(
        val customData: String,
        val description: String? = null,
        val extensionInfo: String? = null
    ) : SendMessagePayload()

    data class FaceSendMessagePayload(
        val index: Int,
        val data: String
    ) : SendMessagePayload()
}
