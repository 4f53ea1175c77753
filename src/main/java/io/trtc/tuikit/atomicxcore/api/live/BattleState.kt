/*
 * Observable battle snapshot: current battle, participating users and per-key scores.
 */
package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

data class BattleState(
    var currentBattleInfo: a0_2<BattleInfo>,
    var battleUsers: a0_2<List<SeatUserInfo>>,
    var battleScore: a0_2<Map<String, Int>>
)
