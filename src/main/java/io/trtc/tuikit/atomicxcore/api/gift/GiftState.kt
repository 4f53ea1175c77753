/*
 * Exposes a live's usable gifts as one StateFlow for observers.
 */
package io.trtc.tuikit.atomicxcore.api.gift

import kotlinx.coroutines.flow.StateFlow

data class GiftState(val usableGifts: StateFlow<List<Gift>>)
