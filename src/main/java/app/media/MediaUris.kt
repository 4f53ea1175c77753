/*
 * Maps the app's media codes (1 image, 2 video, 3 audio) to MediaStore type constants and
 * collection Uris; any other code maps to MEDIA_TYPE_NONE and FilesUri.contentUri().
 */
package app.media

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/** MediaStore Uri 工具：将业务 type 映射到 collection 与类型参数 */
object MediaUris {
    /** 业务类型 -> MediaStore 类型常量 */
    fun toStorageType(type: Int) = when (type) {
        // toStorageType and toStorageCode return the same constants; only toStorageCode declares
        // Int as its return type.
        1 -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        2 -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        3 -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
    }

    /** 业务类型 -> MEDIA_TYPE_x 参数 */
    fun toStorageCode(type: Int): Int = when (type) {
        1 -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        2 -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        3 -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
    }

    /** 业务类型 -> collection Uri */
    fun getInsertUri2(type: Int): Uri = when (type) {
        // Each code selects the external volume collection for its kind, which is used both for
        // inserts and as the base for id Uris.
        1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        2 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        3 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        else -> FilesUri.contentUri()
    }

    /** 由 id+type 拼出具体 Uri */
    fun getUriForId(id: Long, type: Int): Uri =
        ContentUris.withAppendedId(getInsertUri2(type), id)
}
