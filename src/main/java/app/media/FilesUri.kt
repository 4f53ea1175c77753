package app.media

import android.net.Uri
import android.provider.MediaStore

/** 外部存储 files collection 的 Uri */
object FilesUri {
    fun contentUri(): Uri = MediaStore.Files.getContentUri("external")
}
