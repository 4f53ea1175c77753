package io.trtc.tuikit.atomicxcore.api.gift

/** A gift that can be sent in a live, and its price in coins. */
data class Gift(
    val giftID: String = "",
    val name: String = "",
    val desc: String = "",
    val iconURL: String = "",
    val resourceURL: String = "",
    val level: Int = 0,
    val coins: Long = 0,
    val extensionInfo: String = ""
)
