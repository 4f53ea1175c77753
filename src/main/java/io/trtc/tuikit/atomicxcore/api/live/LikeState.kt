/*
 * Exposes the room's total like count as an observable StateFlow<Long>.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LikeState(val totalLikeCount: StateFlow<Long>)
