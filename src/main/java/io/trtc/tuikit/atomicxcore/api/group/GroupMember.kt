package io.trtc.tuikit.atomicxcore.api.group

import android.os.Parcel
import android.os.Parcelable
import com.tencent.imsdk.v2.V2TIMManager

/**
 * 群成员信息
 * Group member information
 */
data class GroupMember(
    /** 用户 ID / User ID */
    var userID: String,
    /** 用户昵称 / User nickname */
    var nickname: String? = null,
    /** 好友备注 / Friend remark */
    var friendRemark: String? = null,
    /** 群成员名片 / Group member name card */
    var nameCard: String? = null,
    /** 用户头像 URL / User avatar URL */
    var avatarURL: String? = null,
    /** 群成员角色 / Group member role */
    var role: GroupMemberRole = GroupMemberRole.MEMBER,
    /** 禁言到期时间戳（秒），0 表示未禁言 / Mute until timestamp (seconds), 0 means not muted */
    var muteUntil: Long = 0
) : Parcelable {

    /**
     * Compared with server time on each read and not parcelled. E.g. muteUntil 1000 is muted at
     * serverTime 999 but not at 1000.
     */
    val isMuted: Boolean
        get() = muteUntil != 0L && muteUntil > V2TIMManager.getInstance().serverTime

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userID)
        out.writeString(nickname)
        out.writeString(friendRemark)
        out.writeString(nameCard)
        out.writeString(avatarURL)
        out.writeString(role.name)
        out.writeLong(muteUntil)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupMember> {
            override fun createFromParcel(parcel: Parcel) = GroupMember(
                userID = parcel.readString()!!,
                nickname = parcel.readString(),
                friendRemark = parcel.readString(),
                nameCard = parcel.readString(),
                avatarURL = parcel.readString(),
                role = GroupMemberRole.valueOf(parcel.readString()!!),
                muteUntil = parcel.readLong()
            )

            override fun newArray(size: Int): Array<GroupMember?> = arrayOfNulls(size)
        }
    }
}
