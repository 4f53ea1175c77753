/*
 * Exposes a live's running totals as one StateFlow of LiveSummaryData.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LiveSummaryState(val summaryData: StateFlow<LiveSummaryData>)
