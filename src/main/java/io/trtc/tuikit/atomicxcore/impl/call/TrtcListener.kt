/*
 * Feeds TRTC media callbacks into CallStoreImpl state, keying both the volume map and the
 * network-quality map by user id so that the local user lands under the self id. Each callback
 * replaces the whole map rather than merging, so users missing from the latest report drop out.
 */
package io.trtc.tuikit.atomicxcore.impl.call

import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality

/** TRTC's media events into the call state: each speaker's volume and each user's network quality (own under ""). */
internal class TrtcListener(private val store: CallStoreImpl) : TRTCCloudListener() {
    override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {
        // An empty or null userId is stored under the self id; insertion order follows the report.
        store.participantMapState.value = userVolumes.associateTo(LinkedHashMap()) { idOf(it.userId) to it.volume }
    }

    override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>) {
        val qualities = LinkedHashMap<String, NetworkQuality>()
        qualities[store.selfInfoState.value.id] = NetworkQuality.parse(localQuality.quality)
        // Remote entries are added after the local one, so a remote entry carrying the self id
        // overwrites it.
        remoteQuality.forEach { qualities[it.userId] = NetworkQuality.parse(it.quality) }
        store.callExtrasState.value = qualities
    }

    private fun idOf(userId: String?) = if (userId.isNullOrEmpty()) store.selfInfoState.value.id else userId
}
