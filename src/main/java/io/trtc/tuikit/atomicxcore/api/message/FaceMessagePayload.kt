/*
 * Carries an emoji message's index and animation data through Android Parcels. The Int is written
 * before the String, and createFromParcel must read them back in that same order.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

data class FaceMessagePayload(
    /// Index of the emoji expression.
    var faceIndex: Int = 0,
    /// Animation package data of emoji expressions
    var faceData: String? = null
) : MessagePayload() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(faceIndex)
        parcel.writeString(faceData)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FaceMessagePayload> {
        override fun createFromParcel(parcel: Parcel): FaceMessagePayload = FaceMessagePayload(
            parcel.readInt(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<FaceMessagePayload?> = arrayOfNulls(size)
    }
}
