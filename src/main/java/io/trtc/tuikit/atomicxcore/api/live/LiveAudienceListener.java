/*
 * Callback base for users joining or leaving the room by role, plus message disabling; each method
 * does nothing unless overridden.
 */
package io.trtc.tuikit.atomicxcore.api.live;

public abstract class LiveAudienceListener {

    public void onOwnerJoined(final LiveUserInfo owner) {
    }

    public void onOwnerLeft(final LiveUserInfo owner) {
    }

    public void onAdminJoined(final LiveUserInfo admin) {
    }

    public void onAdminLeft(final LiveUserInfo admin) {
    }

    public void onAudienceJoined(final LiveUserInfo audience) {
    }

    public void onAudienceLeft(final LiveUserInfo audience) {
    }

    /**
     * A single callback with a boolean flag covers both values of the disabled state.
     */
    public void onAudienceMessageDisabled(final LiveUserInfo audience, final boolean isDisable) {
    }

}
