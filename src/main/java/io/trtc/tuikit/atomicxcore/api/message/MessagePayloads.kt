/*
 * Three message payloads that can be passed as Parcelables. Each one writes its fields to a
 * Parcel, and its CREATOR companion reads them back in the same positional order. The text payload
 * carries one string, the tips payload carries one nested GroupTipsInfo parcelable, and the video
 * payload carries nine file, URL and snapshot fields. A Parcel stores no field names, so a change
 * to the write order must be matched by the same change on the read side.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

data class TextMessagePayload(var text: String = "") : MessagePayload() {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(text)
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TextMessagePayload> {
        /**
         * The text is written as a non-null string; if readString returns null, the payload falls
         * back to an empty text.
         */
        override fun createFromParcel(parcel: Parcel) = TextMessagePayload(parcel.readString() ?: "")
        override fun newArray(size: Int): Array<TextMessagePayload?> = arrayOfNulls(size)
    }
}

data class TipsMessagePayload(var tipsInfo: GroupTipsInfo? = null) : MessagePayload() {
    /**
     * tipsInfo may be null: writeParcelable records a null, and readParcelable then returns null,
     * so the payload is rebuilt with no tips.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeParcelable(tipsInfo, flags)
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TipsMessagePayload> {
        /**
         * GroupTipsInfo's class loader is passed so that the nested parcelable's class can be
         * found when it is unmarshalled.
         */
        override fun createFromParcel(parcel: Parcel) =
            TipsMessagePayload(parcel.readParcelable(GroupTipsInfo::class.java.classLoader))
        override fun newArray(size: Int): Array<TipsMessagePayload?> = arrayOfNulls(size)
    }
}

data class VideoMessagePayload(
    var videoType: String? = null,
    var videoSize: Int = 0,
    var videoDuration: Int = 0,
    var videoPath: String? = null,
    var videoURL: String? = null,
    var videoSnapshotWidth: Int = 0,
    var videoSnapshotHeight: Int = 0,
    var videoSnapshotPath: String? = null,
    var videoSnapshotURL: String? = null,
) : MessagePayload() {
    /**
     * The order is string, two ints, two strings, two ints, two strings, and createFromParcel must
     * read that exact sequence. Inserting a field means adding it at the same slot on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoType)
        parcel.writeInt(videoSize)
        parcel.writeInt(videoDuration)
        parcel.writeString(videoPath)
        parcel.writeString(videoURL)
        parcel.writeInt(videoSnapshotWidth)
        parcel.writeInt(videoSnapshotHeight)
        parcel.writeString(videoSnapshotPath)
        parcel.writeString(videoSnapshotURL)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoMessagePayload> {
        /**
         * The reads fill the constructor positionally, in declaration order, which is why they
         * mirror writeToParcel one for one.
         */
        override fun createFromParcel(parcel: Parcel) = VideoMessagePayload(
            parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(),
            parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString()
        )
        override fun newArray(size: Int): Array<VideoMessagePayload?> = arrayOfNulls(size)
    }
}
