/*
 * Copies the engine's gift info field by field, in constructor order, into the API Gift.
 */
package io.trtc.tuikit.atomicxcore.impl.gift

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import io.trtc.tuikit.atomicxcore.api.gift.Gift

internal object GiftConverter {
    fun toGift(info: TUILiveGiftManager.GiftInfo) = Gift(
        info.giftId, info.name, info.desc, info.iconUrl, info.resourceUrl, info.level, info.coins, info.extensionInfo
    )
}
