package io.trtc.tuikit.atomicxcore.api.live;

/**
 * 点赞事件监听协议
 */
public abstract class LikeListener {
    /**
     * 收到点赞消息回调。
     *
     * @param liveID 直播间ID
     * @param totalLikeCount 累计点赞数量
     * @param sender 点赞用户信息
     */
    public void onReceiveLikesMessage(final String liveID, final long totalLikeCount, final LiveUserInfo sender) {
    }

}
