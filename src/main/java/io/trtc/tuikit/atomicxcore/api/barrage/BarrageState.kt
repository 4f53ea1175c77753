/*
 * Holds a live's barrage messages as one StateFlow for collectors.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import kotlinx.coroutines.flow.StateFlow

data class BarrageState(val messageList: StateFlow<List<Barrage>>)
