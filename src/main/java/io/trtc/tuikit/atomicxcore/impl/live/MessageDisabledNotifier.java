package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceListener;
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo;

/**
 * Notifier for message disabled status
 * Handles notification when an audience member's message sending is disabled or enabled
 *
 * @param userID User ID whose message status changed
 * @param isDisable True if message is disabled, false if enabled
 */
public final class MessageDisabledNotifier extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final String userID;
    public final boolean isDisable;

    public MessageDisabledNotifier(String userID, boolean isDisable) {
        super(1);
        this.userID = userID;
        this.isDisable = isDisable;
    }

    @Override
    public final Object invoke(Object obj) {
        LiveAudienceListener notify = (LiveAudienceListener) obj;
        Intrinsics.checkNotNullParameter(notify, "$this$notify");
        // Listeners get a new LiveUserInfo built from userID alone, the other two fields left at
        // their defaults. isDisable is true when messaging is disabled.
        notify.onAudienceMessageDisabled(new LiveUserInfo(userID, "", ""), isDisable);
        return Unit.INSTANCE;
    }
}
