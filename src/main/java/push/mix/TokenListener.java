package push.mix;

import token.MixPushToken;

/**
 * 混合推送token回调接口
 */
public interface TokenListener {
    /**
     * 收到token
     *
     * @param token token
     *
     */
    void onTokenReceived(MixPushToken token);
}
