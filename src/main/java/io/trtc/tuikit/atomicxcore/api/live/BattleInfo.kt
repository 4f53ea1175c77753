/*
 * One battle's identifier, its config, and start and end times.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class BattleInfo(
    val battleID: String = "",
    val config: BattleConfig = BattleConfig(),
    val startTime: Long = 0,
    val endTime: Long = 0
)
