package io.trtc.tuikit.atomicxcore.api.live;

/**
 * Audio/video device control event listener.
 * <p>
 * Notifies the listener when the host or an admin opens or closes the local user's camera or microphone.
 */
public abstract class LiveSeatListener {

    /**
     * Open callbacks carry a DeviceControlPolicy and close callbacks carry none. All default
     * bodies are empty.
     */
    public void onLocalCameraOpenedByAdmin(final DeviceControlPolicy policy) {
    }

    public void onLocalCameraClosedByAdmin() {
    }

    public void onLocalMicrophoneOpenedByAdmin(final DeviceControlPolicy policy) {
    }

    public void onLocalMicrophoneClosedByAdmin() {
    }

}
