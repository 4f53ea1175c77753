package io.dcloud.uniplugin;

/**
 * Event posted on RxBus when the uni-app page shares: postType with the share content as JSON.
 */
public class AppShare {
    private final int postType;
    private final String connectJsonString;

    public AppShare(int postType, String connectJsonString) {
        this.postType = postType;
        this.connectJsonString = connectJsonString;
    }

    public int getPostType() {
        return postType;
    }

    public String getConnectJsonString() {
        return connectJsonString;
    }

}
