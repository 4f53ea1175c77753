package io.trtc.tuikit.atomicxcore.impl.call

/** The offline push channel ids that setOfflinePushChannelIDs sets. */
internal class ChannelIdHolder {
    @Volatile var xiaomiChannelId: String = ""
    @Volatile var oppoChannelId: String = ""
    @Volatile var fcmChannelId: String = ""
}
