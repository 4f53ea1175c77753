package io.trtc.tuikit.atomicxcore.api.barrage

import av.a0_2

data class BarrageState(val messageList: a0_2<List<Barrage>>)
