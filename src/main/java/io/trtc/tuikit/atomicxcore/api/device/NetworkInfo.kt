package io.trtc.tuikit.atomicxcore.api.device

/**
 * A user's network: its quality, packet loss up and down (percent) and delay (ms).
 */
data class NetworkInfo(
    val userID: String = "",
    val quality: NetworkQuality = NetworkQuality.UNKNOWN,
    val upLoss: Int = 0,
    val downLoss: Int = 0,
    val delay: Int = 0,
)
