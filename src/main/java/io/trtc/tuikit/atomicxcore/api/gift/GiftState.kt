package io.trtc.tuikit.atomicxcore.api.gift

import av.a0_2

data class GiftState(val usableGifts: a0_2<List<Gift>>)
