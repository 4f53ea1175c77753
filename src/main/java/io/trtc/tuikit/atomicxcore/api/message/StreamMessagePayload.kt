/*
 * Holds a streamed message's markdown, data and end flag in mutable fields, and writes them to and
 * reads them from a Parcel.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

data class StreamMessagePayload(
    var markdown: String = "",
    var data: String = "",
    var isStreamEnded: Boolean = false
) : MessagePayload(), Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Write order must match the reads in createFromParcel, and the Boolean travels as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(markdown)
        dest.writeString(data)
        dest.writeInt(if (isStreamEnded) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<StreamMessagePayload> {
        /**
         * The `!!` holds because these non-null fields are always written as non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): StreamMessagePayload = StreamMessagePayload(
            markdown = parcel.readString()!!,
            data = parcel.readString()!!,
            isStreamEnded = parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<StreamMessagePayload?> = arrayOfNulls(size)
    }
}
