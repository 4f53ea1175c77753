package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

/**
 * Image message payload item.
 *
 * Describes the path, URL and size information of the original image, large image,
 * and thumbnail of an image message.
 */
data class ImageMessagePayload(
    /** Original image width */
    var originalImageWidth: Int = 0,
    /** Original image height */
    var originalImageHeight: Int = 0,
    /** Original image size */
    var originalImageSize: Int = 0,
    /** Original image path */
    var originalImagePath: String? = null,
    /** Original image URL */
    var originalImageURL: String? = null,
    /** Large image path */
    var largeImagePath: String? = null,
    /** Large image URL */
    var largeImageURL: String? = null,
    /** Thumbnail path */
    var thumbImagePath: String? = null,
    /** Thumbnail URL */
    var thumbImageURL: String? = null
) : MessagePayload(), Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in a fixed order: three ints, then six nullable strings. createFromParcel
     * reads them back in the same order, so adding, removing or reordering a field means changing
     * both sides together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(originalImageWidth)
        out.writeInt(originalImageHeight)
        out.writeInt(originalImageSize)
        out.writeString(originalImagePath)
        out.writeString(originalImageURL)
        out.writeString(largeImagePath)
        out.writeString(largeImageURL)
        out.writeString(thumbImagePath)
        out.writeString(thumbImageURL)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageMessagePayload> = object : Parcelable.Creator<ImageMessagePayload> {
            override fun createFromParcel(parcel: Parcel): ImageMessagePayload {
                // Null paths and URLs survive the round trip because writeString and readString
                // both carry null.
                return ImageMessagePayload(
                    originalImageWidth = parcel.readInt(),
                    originalImageHeight = parcel.readInt(),
                    originalImageSize = parcel.readInt(),
                    originalImagePath = parcel.readString(),
                    originalImageURL = parcel.readString(),
                    largeImagePath = parcel.readString(),
                    largeImageURL = parcel.readString(),
                    thumbImagePath = parcel.readString(),
                    thumbImageURL = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ImageMessagePayload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
