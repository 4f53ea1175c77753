package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

data class LiveSummaryState(val summaryData: a0_2<LiveSummaryData>)
