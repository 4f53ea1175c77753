/*
 * Models group tip events as a closed set of variants that can each be flattened into an Android
 * Parcel and rebuilt from it. Every variant writes its own fields in a fixed order, and its
 * Creator reads them back in that same order, handing each GroupMember to that type's own
 * Parcelable format. The parent writes no tag naming the variant, so a reader must already know
 * which variant's CREATOR to call. Lists travel as a count followed by that many members, booleans
 * as 1 or 0, and enum options as their constant names.
 */
package io.trtc.tuikit.atomicxcore.api.message

import android.os.Parcel
import android.os.Parcelable
import io.trtc.tuikit.atomicxcore.api.group.GroupInviteOption
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.group.GroupMember

/**
 * Because the class is sealed, every variant is declared here, so a when over GroupTipsInfo can be
 * exhaustive. A new variant needs its own writeToParcel and a matching static CREATOR like the
 * others.
 */
sealed class GroupTipsInfo : Parcelable {

    /**
     * A singleton with no fields whose whole payload is a single int 1. Reading consumes that int
     * and returns the same instance, so identity checks against Unknown still hold after a round
     * trip.
     */
    object Unknown : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)

        @JvmField
        val CREATOR: Parcelable.Creator<Unknown> = object : Parcelable.Creator<Unknown> {
            // The int is read and discarded without checking that it equals 1. Reading it keeps
            // the parcel position in step with what writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel): Unknown { parcel.readInt(); return Unknown }

            override fun newArray(size: Int): Array<Unknown?> = arrayOfNulls(size)
        }
    }

    /**
     * The invitees list defaults to empty, which parcels as a count of 0 with no members after it.
     */
    data class InviteToGroup(
        val inviter: GroupMember,
        val invitees: List<GroupMember> = emptyList()
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        /**
         * Layout is the inviter, then the invitee count, then each invitee in list order. With two
         * invitees A and B the parcel holds inviter, int 2, A, B.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            inviter.writeToParcel(out, flags)
            // The count has to precede the members because the reader sizes its loop from it.
            out.writeInt(invitees.size)
            invitees.forEach { it.writeToParcel(out, flags) }
        }

        class Creator : Parcelable.Creator<InviteToGroup> {
            override fun createFromParcel(parcel: Parcel): InviteToGroup {
                // Fields are read in exactly the order writeToParcel wrote them. Reading the count
                // before the inviter would misalign every value that follows.
                val inviter = GroupMember.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                // The count also serves as the initial capacity. A count of 0 gives an empty list
                // and skips the loop, while a negative count makes the ArrayList constructor throw
                // IllegalArgumentException.
                val invitees = ArrayList<GroupMember>(size)
                for (i in 0 until size) {
                    invitees.add(GroupMember.CREATOR.createFromParcel(parcel))
                }
                return InviteToGroup(inviter, invitees)
            }

            override fun newArray(size: Int): Array<InviteToGroup?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<InviteToGroup> = Creator()
        }
    }

    /**
     * The payload is only the joining member in GroupMember's own format, with nothing before or
     * after it.
     */
    data class JoinGroup(
        val joinMember: GroupMember
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            joinMember.writeToParcel(out, flags)
        }

        class Creator : Parcelable.Creator<JoinGroup> {
            override fun createFromParcel(parcel: Parcel): JoinGroup =
                JoinGroup(GroupMember.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<JoinGroup?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<JoinGroup> = Creator()
        }
    }

    /**
     * The parcel layout is identical to JoinGroup's: a single member. Only the CREATOR the reader
     * picks tells the two apart.
     */
    data class QuitGroup(
        val quitMember: GroupMember
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            quitMember.writeToParcel(out, flags)
        }

        class Creator : Parcelable.Creator<QuitGroup> {
            override fun createFromParcel(parcel: Parcel): QuitGroup =
                QuitGroup(GroupMember.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<QuitGroup?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<QuitGroup> = Creator()
        }
    }

    /**
     * Follows InviteToGroup's layout with the operator first, then the count, then the kicked
     * members, whose list order survives the round trip.
     */
    data class KickedFromGroup(
        val opUser: GroupMember,
        val kickedMembers: List<GroupMember> = emptyList()
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeInt(kickedMembers.size)
            kickedMembers.forEach { it.writeToParcel(out, flags) }
        }

        class Creator : Parcelable.Creator<KickedFromGroup> {
            override fun createFromParcel(parcel: Parcel): KickedFromGroup {
                val opUser = GroupMember.CREATOR.createFromParcel(parcel)
                // If this count is wrong, the loop reads too few or too many members, and every
                // later read from the same parcel goes out of step.
                val size = parcel.readInt()
                val kickedMembers = ArrayList<GroupMember>(size)
                for (i in 0 until size) {
                    kickedMembers.add(GroupMember.CREATOR.createFromParcel(parcel))
                }
                return KickedFromGroup(opUser, kickedMembers)
            }

            override fun newArray(size: Int): Array<KickedFromGroup?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<KickedFromGroup> = Creator()
        }
    }

    /**
     * Same operator-count-members layout as KickedFromGroup, so the parcels are indistinguishable
     * without knowing the variant.
     */
    data class SetGroupAdmin(
        val opUser: GroupMember,
        val setAdminMembers: List<GroupMember> = emptyList()
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeInt(setAdminMembers.size)
            setAdminMembers.forEach { it.writeToParcel(out, flags) }
        }

        class Creator : Parcelable.Creator<SetGroupAdmin> {
            override fun createFromParcel(parcel: Parcel): SetGroupAdmin {
                val opUser = GroupMember.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                // As in the other list readers, a count of 0 leaves setAdminMembers empty, and a
                // negative count throws before any member is read.
                val setAdminMembers = ArrayList<GroupMember>(size)
                for (i in 0 until size) {
                    setAdminMembers.add(GroupMember.CREATOR.createFromParcel(parcel))
                }
                return SetGroupAdmin(opUser, setAdminMembers)
            }

            override fun newArray(size: Int): Array<SetGroupAdmin?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SetGroupAdmin> = Creator()
        }
    }

    /**
     * Same operator-count-members layout as SetGroupAdmin.
     */
    data class CancelGroupAdmin(
        val opUser: GroupMember,
        val cancelAdminMembers: List<GroupMember> = emptyList()
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeInt(cancelAdminMembers.size)
            cancelAdminMembers.forEach { it.writeToParcel(out, flags) }
        }

        class Creator : Parcelable.Creator<CancelGroupAdmin> {
            override fun createFromParcel(parcel: Parcel): CancelGroupAdmin {
                val opUser = GroupMember.CREATOR.createFromParcel(parcel)
                val size = parcel.readInt()
                // The rebuilt list is a fresh ArrayList filled in parcel order, so
                // cancelAdminMembers keeps the writer's order.
                val cancelAdminMembers = ArrayList<GroupMember>(size)
                for (i in 0 until size) {
                    cancelAdminMembers.add(GroupMember.CREATOR.createFromParcel(parcel))
                }
                return CancelGroupAdmin(opUser, cancelAdminMembers)
            }

            override fun newArray(size: Int): Array<CancelGroupAdmin?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CancelGroupAdmin> = Creator()
        }
    }

    /**
     * The defaulted list comes before the required muteTime. A caller who omits the list must
     * therefore pass muteTime as a named argument.
     */
    data class MuteGroupMember(
        val opUser: GroupMember,
        val isSelfMuted: Boolean,
        val mutedGroupMembers: List<GroupMember> = emptyList(),
        val muteTime: Long
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        /**
         * Layout is operator, flag, count, members, then muteTime. With isSelfMuted true, one
         * muted member M and muteTime 600, the parcel holds operator, 1, 1, M, 600L.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            // Booleans travel as ints here, as they do in ChangeGroupMuteAll.
            out.writeInt(if (isSelfMuted) 1 else 0)
            out.writeInt(mutedGroupMembers.size)
            mutedGroupMembers.forEach { it.writeToParcel(out, flags) }
            // muteTime comes after the variable-length list, so the reader can only reach it once
            // it has consumed every member.
            out.writeLong(muteTime)
        }

        class Creator : Parcelable.Creator<MuteGroupMember> {
            override fun createFromParcel(parcel: Parcel): MuteGroupMember {
                val opUser = GroupMember.CREATOR.createFromParcel(parcel)
                // Any nonzero int reads as true, not only 1.
                val isSelfMuted = parcel.readInt() != 0
                val size = parcel.readInt()
                val mutedGroupMembers = ArrayList<GroupMember>(size)
                for (i in 0 until size) {
                    mutedGroupMembers.add(GroupMember.CREATOR.createFromParcel(parcel))
                }
                // Read last, in step with the writer. If the member count read earlier is wrong,
                // this long is taken from the wrong position.
                val muteTime = parcel.readLong()
                return MuteGroupMember(opUser, isSelfMuted, mutedGroupMembers, muteTime)
            }

            override fun newArray(size: Int): Array<MuteGroupMember?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MuteGroupMember> = Creator()
        }
    }

    /**
     * The payload is the operator followed by the chosen GroupJoinOption.
     */
    data class ChangeJoinGroupApproval(
        val opUser: GroupMember,
        val groupJoinOption: GroupJoinOption
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            // Writing the constant name rather than the ordinal means reordering GroupJoinOption's
            // constants leaves parcels readable, but renaming one does not.
            out.writeString(groupJoinOption.name)
        }

        class Creator : Parcelable.Creator<ChangeJoinGroupApproval> {
            override fun createFromParcel(parcel: Parcel): ChangeJoinGroupApproval {
                val opUser = GroupMember.CREATOR.createFromParcel(parcel)
                // valueOf throws IllegalArgumentException when the name matches no constant, and
                // the !! throws NullPointerException if the parcel holds a null string here.
                val groupJoinOption = GroupJoinOption.valueOf(parcel.readString()!!)
                return ChangeJoinGroupApproval(opUser, groupJoinOption)
            }

            override fun newArray(size: Int): Array<ChangeJoinGroupApproval?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeJoinGroupApproval> = Creator()
        }
    }

    /**
     * Mirrors ChangeJoinGroupApproval, but carries a GroupInviteOption.
     */
    data class ChangeInviteToGroupApproval(
        val opUser: GroupMember,
        val groupInviteOption: GroupInviteOption
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            // Stored by constant name, so reading depends on GroupInviteOption keeping this name.
            out.writeString(groupInviteOption.name)
        }

        class Creator : Parcelable.Creator<ChangeInviteToGroupApproval> {
            override fun createFromParcel(parcel: Parcel): ChangeInviteToGroupApproval {
                val opUser = GroupMember.CREATOR.createFromParcel(parcel)
                // Same failure cases as the join option: an unmatched name makes valueOf throw,
                // and a null string makes !! throw.
                val groupInviteOption = GroupInviteOption.valueOf(parcel.readString()!!)
                return ChangeInviteToGroupApproval(opUser, groupInviteOption)
            }

            override fun newArray(size: Int): Array<ChangeInviteToGroupApproval?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeInviteToGroupApproval> = Creator()
        }
    }

    /**
     * The payload is the operator followed by one string, the same shape as the owner, avatar,
     * notification and introduction variants.
     */
    data class ChangeGroupName(
        val opUser: GroupMember,
        val groupName: String
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeString(groupName)
        }

        class Creator : Parcelable.Creator<ChangeGroupName> {
            /**
             * Kotlin evaluates arguments left to right, so the member is read before the string,
             * matching the write order. Swapping them in this call would break the round trip.
             */
            override fun createFromParcel(parcel: Parcel): ChangeGroupName =
                ChangeGroupName(GroupMember.CREATOR.createFromParcel(parcel), parcel.readString()!!)

            override fun newArray(size: Int): Array<ChangeGroupName?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeGroupName> = Creator()
        }
    }

    /**
     * groupOwner is held as a plain String rather than a GroupMember, so only the operator goes
     * through GroupMember's format.
     */
    data class ChangeGroupOwner(
        val opUser: GroupMember,
        val groupOwner: String
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeString(groupOwner)
        }

        class Creator : Parcelable.Creator<ChangeGroupOwner> {
            /**
             * Same left-to-right reading as ChangeGroupName; a null string in the parcel makes !!
             * throw.
             */
            override fun createFromParcel(parcel: Parcel): ChangeGroupOwner =
                ChangeGroupOwner(GroupMember.CREATOR.createFromParcel(parcel), parcel.readString()!!)

            override fun newArray(size: Int): Array<ChangeGroupOwner?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeGroupOwner> = Creator()
        }
    }

    /**
     * Operator-plus-string layout, the same as ChangeGroupName.
     */
    data class ChangeGroupAvatar(
        val opUser: GroupMember,
        val groupAvatar: String
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeString(groupAvatar)
        }

        class Creator : Parcelable.Creator<ChangeGroupAvatar> {
            /**
             * Reads the member, then the string, relying on argument evaluation order.
             */
            override fun createFromParcel(parcel: Parcel): ChangeGroupAvatar =
                ChangeGroupAvatar(GroupMember.CREATOR.createFromParcel(parcel), parcel.readString()!!)

            override fun newArray(size: Int): Array<ChangeGroupAvatar?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeGroupAvatar> = Creator()
        }
    }

    /**
     * Operator-plus-string layout, the same as ChangeGroupName.
     */
    data class ChangeGroupNotification(
        val opUser: GroupMember,
        val groupNotification: String
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeString(groupNotification)
        }

        class Creator : Parcelable.Creator<ChangeGroupNotification> {
            /**
             * Reads the member, then the string, relying on argument evaluation order.
             */
            override fun createFromParcel(parcel: Parcel): ChangeGroupNotification =
                ChangeGroupNotification(GroupMember.CREATOR.createFromParcel(parcel), parcel.readString()!!)

            override fun newArray(size: Int): Array<ChangeGroupNotification?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeGroupNotification> = Creator()
        }
    }

    /**
     * Operator-plus-string layout, the same as ChangeGroupName.
     */
    data class ChangeGroupIntroduction(
        val opUser: GroupMember,
        val groupIntroduction: String
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeString(groupIntroduction)
        }

        class Creator : Parcelable.Creator<ChangeGroupIntroduction> {
            /**
             * Reads the member, then the string, relying on argument evaluation order.
             */
            override fun createFromParcel(parcel: Parcel): ChangeGroupIntroduction =
                ChangeGroupIntroduction(GroupMember.CREATOR.createFromParcel(parcel), parcel.readString()!!)

            override fun newArray(size: Int): Array<ChangeGroupIntroduction?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeGroupIntroduction> = Creator()
        }
    }

    /**
     * The payload is the operator followed by the flag as an int, 1 for true and 0 for false.
     */
    data class ChangeGroupMuteAll(
        val opUser: GroupMember,
        val isMuteAll: Boolean
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) {
            opUser.writeToParcel(out, flags)
            out.writeInt(if (isMuteAll) 1 else 0)
        }

        class Creator : Parcelable.Creator<ChangeGroupMuteAll> {
            /**
             * The member is read before the int because arguments are evaluated left to right. Any
             * nonzero int becomes true.
             */
            override fun createFromParcel(parcel: Parcel): ChangeGroupMuteAll =
                ChangeGroupMuteAll(GroupMember.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)

            override fun newArray(size: Int): Array<ChangeGroupMuteAll?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChangeGroupMuteAll> = Creator()
        }
    }

    /**
     * The payload is only the operator member; no other field is written.
     */
    data class PinGroupMessage(
        val opUser: GroupMember
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        /**
         * The expression body just returns the Unit from GroupMember's writeToParcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = opUser.writeToParcel(out, flags)

        class Creator : Parcelable.Creator<PinGroupMessage> {
            override fun createFromParcel(parcel: Parcel): PinGroupMessage =
                PinGroupMessage(GroupMember.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<PinGroupMessage?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PinGroupMessage> = Creator()
        }
    }

    /**
     * Its parcel layout is identical to PinGroupMessage's, so only the CREATOR the reader uses
     * distinguishes pinning from unpinning.
     */
    data class UnpinGroupMessage(
        val opUser: GroupMember
    ) : GroupTipsInfo() {
        override fun describeContents(): Int = 0
        override fun writeToParcel(out: Parcel, flags: Int) = opUser.writeToParcel(out, flags)

        class Creator : Parcelable.Creator<UnpinGroupMessage> {
            // Reads just the operator, mirroring the single-field write.
            override fun createFromParcel(parcel: Parcel): UnpinGroupMessage =
                UnpinGroupMessage(GroupMember.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<UnpinGroupMessage?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UnpinGroupMessage> = Creator()
        }
    }
}
