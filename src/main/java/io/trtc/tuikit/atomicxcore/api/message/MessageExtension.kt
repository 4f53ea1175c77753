package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 消息自定义键值对条目。
 * 用于 [MessageActionStore.setExtensions] 设置。
 */
@Parcelize
data class MessageExtension(
    var extensionKey: String?   = null,
    var extensionValue: String? = null
) : Parcelable
