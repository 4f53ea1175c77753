package io.trtc.tuikit.atomicxcore.impl.view.call.float_

import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantInfo
import io.trtc.tuikit.atomicxcore.api.call.CallParticipantStatus
import io.trtc.tuikit.atomicxcore.api.call.CallStore
import io.trtc.tuikit.atomicxcore.api.view.activeCall
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import kotlinx.coroutines.flow.FlowCollector

/** The camera turning on or off changes the float view's background. */
internal class CameraStatusCollector(private val view: CallFloatView) : FlowCollector<DeviceStatus> {
    override suspend fun emit(value: DeviceStatus) {
        view.updateBackground()
    }
}

/** The remote participant's name, as the participants change, under the avatar. */
internal class ParticipantsCollector(private val view: CallFloatView) : FlowCollector<LinkedHashSet<CallParticipantInfo>> {
    override suspend fun emit(value: LinkedHashSet<CallParticipantInfo>) {
        val remote = value.firstOrNull { it.id == view.remoteView?.getParticipantId() } ?: return
        view.textUserName.text = remote.remark.ifEmpty { remote.name.ifEmpty { remote.id } }
    }
}

/** Once self accepts a video call, the remote video fills the view and the local one goes small. */
internal class SelfInfoCollector(private val view: CallFloatView) : FlowCollector<CallParticipantInfo> {
    override suspend fun emit(value: CallParticipantInfo) {
        if (value.status == CallParticipantStatus.Accept && CallStore.shared.activeCall.mediaType == CallMediaType.Video) {
            view.setAvatarVisible(false)
            view.setupBigVideoView(view.remoteView)
            view.setupSmallVideoView(view.localView)
        }
        view.updateBackground()
    }
}
