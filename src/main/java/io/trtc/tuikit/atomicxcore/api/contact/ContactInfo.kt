/*
 * Carries one contact's profile and relationship flags and converts them to and from an Android
 * Parcel. writeToParcel writes eight values in a fixed order, and the Creator reads them back in
 * that same order.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import android.os.Parcel
import android.os.Parcelable

data class ContactInfo(
    /** Contact user ID (unique identifier) */
    var userID: String,

    /** Avatar URL */
    var avatarURL: String? = null,

    /** Nickname */
    var nickname: String? = null,

    /** Self-introduction / signature */
    var aboutMe: String? = null,

    /** Online status */
    var onlineStatus: ContactOnlineStatus = ContactOnlineStatus.UNKNOWN,

    /** Whether the contact is in the current user's blacklist */
    var isInBlacklist: Boolean = false,

    /** Whether the contact is a friend */
    var isFriend: Boolean = false,

    /** Friend remark */
    var friendRemark: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * A Parcel stores values by position with no names, so this order must match createFromParcel
     * exactly, or every later field shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userID)
        out.writeString(avatarURL)
        out.writeString(nickname)
        out.writeString(aboutMe)
        // The enum is stored by name, and valueOf throws if the reader's enum lacks that name.
        out.writeString(onlineStatus.name)
        // Booleans go out as 1 or 0, and any nonzero int reads back as true.
        out.writeInt(if (isInBlacklist) 1 else 0)
        out.writeInt(if (isFriend) 1 else 0)
        out.writeString(friendRemark)
    }

    class Creator : Parcelable.Creator<ContactInfo> {
        /**
         * userID and the status name are read with !!, so a null at either position throws.
         */
        override fun createFromParcel(parcel: Parcel): ContactInfo = ContactInfo(
            userID = parcel.readString()!!,
            avatarURL = parcel.readString(),
            nickname = parcel.readString(),
            aboutMe = parcel.readString(),
            onlineStatus = ContactOnlineStatus.valueOf(parcel.readString()!!),
            isInBlacklist = parcel.readInt() != 0,
            isFriend = parcel.readInt() != 0,
            friendRemark = parcel.readString()
        )

        override fun newArray(size: Int): Array<ContactInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactInfo> = Creator()
    }
}
