/*
 * Carries a custom message's required string data, plus optional description and extension text,
 * across Android Parcels. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order, with customData first.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

data class CustomMessagePayload(
    var customData: String,
    /// Custom Message Description.
    var description: String? = null,
    /// This is reserved for future custom extension fields.
    var extensionInfo: String? = null
) : MessagePayload() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customData)
        parcel.writeString(description)
        parcel.writeString(extensionInfo)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CustomMessagePayload> {
        /**
         * customData is non-null, so the !! throws if the parcel holds a null string at that first
         * position.
         */
        override fun createFromParcel(parcel: Parcel): CustomMessagePayload = CustomMessagePayload(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<CustomMessagePayload?> = arrayOfNulls(size)
    }
}
