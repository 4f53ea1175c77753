package io.trtc.tuikit.atomicxcore.api.gift;

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;

/**
 * 礼物接收事件监听器。
 */
public abstract class GiftListener {
  /** 接收礼物时被调用。 */
  public void onReceiveGift(String liveID, Gift gift, int comboCount, LiveUserInfo sender) {

  }
}
