package io.trtc.tuikit.atomicxcore.api.device;

/**
 * A user's network: quality, loss up and down (percent) and delay (ms).
 */
public final class NetworkInfo {
    private final String userID;
    private final NetworkQuality quality;
    private final int upLoss;
    private final int downLoss;
    private final int delay;

    public NetworkInfo(String userID, NetworkQuality quality, int upLoss, int downLoss, int delay) {
        this.userID = userID;
        this.quality = quality;
        this.upLoss = upLoss;
        this.downLoss = downLoss;
        this.delay = delay;
    }

    public String getUserID() {
        return userID;
    }

    public NetworkQuality getQuality() {
        return quality;
    }

    public int getUpLoss() {
        return upLoss;
    }

    public int getDownLoss() {
        return downLoss;
    }

    public int getDelay() {
        return delay;
    }
}
