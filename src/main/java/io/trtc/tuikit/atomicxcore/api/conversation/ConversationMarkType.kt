/*
 * Wraps an SDK conversation mark as a Long bit mask. It gives named constants for the star,
 * unread, fold and hide marks, tests for shared bits, and a union. The Parcel form is just the raw
 * Long. parseList turns raw SDK values into wrappers.
 */
package io.trtc.tuikit.atomicxcore.api.conversation

import android.os.Parcel
import android.os.Parcelable

import com.tencent.imsdk.v2.V2TIMConversation

data class ConversationMarkType(val rawValue: Long) : Parcelable {

    companion object {
        @JvmField
        val star = ConversationMarkType(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_STAR)
        @JvmField
        val unread = ConversationMarkType(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_UNREAD)
        @JvmField
        val fold = ConversationMarkType(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_FOLD)
        @JvmField
        val hide = ConversationMarkType(V2TIMConversation.V2TIM_CONVERSATION_MARK_TYPE_HIDE)

        @JvmStatic
        internal fun parseList(sdkMarkList: List<Long>): List<ConversationMarkType> {
            // Zero values carry no bit and are dropped, so a list [0, x] yields only the wrapper
            // for x when x is non-zero.
            return sdkMarkList.map { ConversationMarkType(it) }.filter { !it.isEmpty() }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ConversationMarkType> = object : Parcelable.Creator<ConversationMarkType> {
            override fun createFromParcel(parcel: Parcel): ConversationMarkType {
                return ConversationMarkType(parcel.readLong())
            }

            override fun newArray(size: Int): Array<ConversationMarkType?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * True when the masks share any bit. For example, 3 contains 2 because 3 and 2 is 2, but 1
     * contains 6 is false. When other has several bits, one shared bit is enough.
     */
    fun contains(other: ConversationMarkType) = (rawValue and other.rawValue) != 0L
    fun isEmpty() = rawValue == 0L
    infix fun or(other: ConversationMarkType) = ConversationMarkType(rawValue or other.rawValue)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rawValue)
    }
}
