package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable

/**
 * Merged (combined) forward message payload item.
 *
 * Holds a title and an abstract preview list.
 */
data class MergedMessagePayload(
    /** Display title of the merged forward card. */
    var title: String = "",

    /** Multi-line preview list shown under the title in the merged forward card. */
    var abstractList: List<String>? = null
) : MessagePayload(), Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The title goes first and the list second, the same order createFromParcel reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeStringList(abstractList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MergedMessagePayload> = object : Parcelable.Creator<MergedMessagePayload> {
            // The title is never null when written, so the read value can be asserted. A null
            // abstractList comes back as null, not as an empty list.
            override fun createFromParcel(parcel: Parcel): MergedMessagePayload {
                return MergedMessagePayload(
                    title = parcel.readString()!!,
                    abstractList = parcel.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<MergedMessagePayload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
