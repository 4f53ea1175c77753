package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

data class FileMessagePayload(
    /// Name of the file.
    var fileName: String? = null,
    /// Number of bytes in the file.
    var fileSize: Int = 0,
    /// The path to the file.
    var filePath: String? = null,
    /// The URL of the file to download.
    var fileURL: String? = null
) : MessagePayload() {

    /**
     * The int fileSize sits between fileName and filePath; createFromParcel reads string, int,
     * string, string in that order, so keep both sides matched.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeInt(fileSize)
        parcel.writeString(filePath)
        parcel.writeString(fileURL)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileMessagePayload> {
        override fun createFromParcel(parcel: Parcel): FileMessagePayload = FileMessagePayload(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<FileMessagePayload?> = arrayOfNulls(size)
    }
}
