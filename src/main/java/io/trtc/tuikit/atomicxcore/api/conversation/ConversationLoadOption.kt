/*
 * Holds the options for loading conversations: a count that defaults to 100 and an optional
 * mark-type filter. It also writes these options to an Android Parcel and reads them back. The
 * write and read paths must use the same field order: the count, then a 0/1 presence flag, then
 * the mark type's own data.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import android.os.Parcel
import android.os.Parcelable

data class ConversationLoadOption(
    var count: Int = 100,
    var markType: ConversationMarkType? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ConversationLoadOption> {
        override fun createFromParcel(parcel: Parcel): ConversationLoadOption {
            return ConversationLoadOption(
                count = parcel.readInt(),
                markType = if (parcel.readInt() == 0) null else ConversationMarkType.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ConversationLoadOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(count)
        // The 0/1 flag tells createFromParcel whether a mark type follows or whether markType
        // comes back as null.
        if (markType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            markType!!.writeToParcel(dest, flags)
        }
    }
}
