/*
 * Holds one friend application in a form that can be passed between Android components through a
 * Parcel. writeToParcel writes six strings in a fixed order, and CREATOR reads them back in that
 * same order to rebuild the object. The enum type travels as its name. rawApplication is never
 * written, so any copy rebuilt from a parcel has it null.
 */
package io.trtc.tuikit.atomicxcore.api.contact

import android.os.Parcel
import android.os.Parcelable

import com.tencent.imsdk.v2.V2TIMFriendApplication


/**
 * Friend application information (Parcelable)
 */
data class FriendApplicationInfo(
    /**
     * User ID
     */
    var userID: String,
    /**
     * 头像 URL 地址
     */
    var avatarURL: String? = null,

    /**
     * 昵称
     */
    var title: String? = null,

    /**
     * 申请来源
     */
    var source: String? = null,

    /**
     * 加好友申请类型
     */
    var type: FriendApplicationType,

    /**
     * 添加好友的附言
     */
    var addWording: String? = null,

    /**
     * Internal use only: raw SDK application object.
     */
    internal var rawApplication: V2TIMFriendApplication? = null
) : Parcelable {
    /**
     * Returns 0 because only strings are written and no file descriptors are involved.
     */
    override fun describeContents(): Int = 0

    /** rawApplication stays behind: the SDK object is not parcelable. */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel; swapping either side
        // shifts every later field.
        out.writeString(userID)
        out.writeString(avatarURL)
        out.writeString(title)
        out.writeString(source)
        // Sending the constant's name means valueOf on the reading side throws for a name
        // FriendApplicationType does not declare.
        out.writeString(type.name)
        out.writeString(addWording)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FriendApplicationInfo> {
            // userID and type are read with !!, so a null in either slot throws
            // NullPointerException; rawApplication keeps its default of null.
            override fun createFromParcel(parcel: Parcel) = FriendApplicationInfo(
                userID = parcel.readString()!!,
                avatarURL = parcel.readString(),
                title = parcel.readString(),
                source = parcel.readString(),
                type = FriendApplicationType.valueOf(parcel.readString()!!),
                addWording = parcel.readString()
            )

            override fun newArray(size: Int): Array<FriendApplicationInfo?> = arrayOfNulls(size)
        }
    }
}
