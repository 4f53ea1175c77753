/*
 * Turns a bit mask of requested media kinds (1 image, 2 video, 4 audio) into a MediaStore
 * media_type SQL selection.
 */
package app.media

import android.provider.MediaStore.Files.FileColumns

/** MediaStore 媒体类型位标（image/video/audio） */
object MediaTypeFlags {
    private const val MEDIA_TYPE_WITH_IMAGES = 1
    private const val MEDIA_TYPE_WITH_VIDEOS = 2
    private const val MEDIA_TYPE_WITH_AUDIO = 4

    /** 判断位标中是否包含视频 */
    fun hasVideo(value: Int): Boolean {
        // Infix and binds tighter than ==, so this tests (value and 2) == 2; for example, 6
        // contains the video bit and 5 does not.
        return value and MEDIA_TYPE_WITH_VIDEOS == MEDIA_TYPE_WITH_VIDEOS
    }

    /** 判断位标中是否包含图片 */
    fun hasImage(value: Int): Boolean {
        return value and MEDIA_TYPE_WITH_IMAGES == MEDIA_TYPE_WITH_IMAGES
    }

    /** 判断位标中是否包含音频 */
    fun hasAudio(value: Int): Boolean {
        return value and MEDIA_TYPE_WITH_AUDIO == MEDIA_TYPE_WITH_AUDIO
    }

    /** 将位标转换为 SQL 的 media_type 过滤字符串 */
    fun describe(value: Int): String {
        // Conditions are added in image, audio, video order. For example, 3 yields the image
        // condition OR the video condition inside parentheses, while 0 yields parentheses with
        // nothing inside.
        val types = ArrayList<Int>()
        if (hasImage(value)) types.add(FileColumns.MEDIA_TYPE_IMAGE)
        if (hasAudio(value)) types.add(FileColumns.MEDIA_TYPE_AUDIO)
        if (hasVideo(value)) types.add(FileColumns.MEDIA_TYPE_VIDEO)
        val joined = types.joinToString(separator = " OR ") {
            val field = FileColumns.MEDIA_TYPE
            "$field = $it"
        }
        return "( $joined )"
    }
}
