package io.trtc.tuikit.atomicxcore.api.view

import io.trtc.tuikit.atomicxcore.api.call.CallInfo
import io.trtc.tuikit.atomicxcore.api.call.CallStore

/** The store's current call (an empty CallInfo when there is none). */
val CallStore.activeCall: CallInfo
    get() = observerState.activeCall.value
