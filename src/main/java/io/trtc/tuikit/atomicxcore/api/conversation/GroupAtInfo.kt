/*
 * Records a group @-mention as a message sequence number plus its GroupAtType, and writes it to a
 * Parcel as the Long followed by the enum's name.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import android.os.Parcel
import android.os.Parcelable

data class GroupAtInfo(
    val msgSeq: Long,
    val atType: GroupAtType
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<GroupAtInfo> {
        override fun createFromParcel(parcel: Parcel): GroupAtInfo {
            // Reads must follow the written order. A null string fails at !!, and an unknown name
            // makes valueOf throw IllegalArgumentException.
            return GroupAtInfo(
                msgSeq = parcel.readLong(),
                atType = GroupAtType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<GroupAtInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(msgSeq)
        dest.writeString(atType.name)
    }
}
