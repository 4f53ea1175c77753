/*
 * Wraps one message extension key/value pair as an Android Parcelable, so both nullable strings
 * can be passed in a Parcel.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

/**
 * 消息自定义键值对条目。
 * 用于 [MessageActionStore.setExtensions] 设置。
 */
data class MessageExtension(
    var extensionKey: String?   = null,
    var extensionValue: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(extensionKey)
        out.writeString(extensionValue)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageExtension> {
            // Reads the key first and then the value, matching the order in writeToParcel; reading
            // them in the other order would swap the two fields.
            override fun createFromParcel(parcel: Parcel) = MessageExtension(parcel.readString(), parcel.readString())
            override fun newArray(size: Int): Array<MessageExtension?> = arrayOfNulls(size)
        }
    }
}
