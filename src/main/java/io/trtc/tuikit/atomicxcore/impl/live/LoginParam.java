/*
 * Holds the four values of a room-engine login as one immutable value: app id, user id, user
 * signature and an optional Android context. The constructor rejects a null userId or userSig, but
 * context may be null. equals and hashCode both cover all four fields, so two instances built from
 * the same login compare equal.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import android.content.Context;

import io.trtc.tuikit.atomicxcore.api.ai.StringHashHelper;
import kotlin.jvm.internal.Intrinsics;

public final class LoginParam {
    public final int sdkAppId;
    public final String userId;
    public final String userSig;
    public final Context context;

    public LoginParam(int sdkAppId, String userId, String userSig, Context context) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(userSig, "userSig");
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        this.context = context;
    }

    @Override
    public final int hashCode() {
        // The hash starts from sdkAppId times 31, folds in userId and then userSig, and finally
        // adds the context's hash; a null context adds 0.
        int result = Integer.hashCode(this.sdkAppId) * 31;
        result = StringHashHelper.combineHash(userId, result, 31);
        result = StringHashHelper.combineHash(userSig, result, 31);
        Context context = this.context;
        return result + (context == null ? 0 : context.hashCode());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginParam)) {
            return false;
        }
        LoginParam other = (LoginParam) o;
        // Fields are compared in the order they are hashed, and the first mismatch returns false;
        // Intrinsics.areEqual lets a null context match only another null context.
        if (sdkAppId != other.sdkAppId) {
            return false;
        }
        if (!Intrinsics.areEqual(userId, other.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(userSig, other.userSig)) {
            return false;
        }
        if (!Intrinsics.areEqual(context, other.context)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "LoginParam(sdkAppId=" + sdkAppId + ", userId=" + userId + ", userSig=" + userSig + ", context=" + context + ")";
    }
}
