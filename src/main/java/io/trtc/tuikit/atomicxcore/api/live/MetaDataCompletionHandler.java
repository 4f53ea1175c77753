package io.trtc.tuikit.atomicxcore.api.live;

import java.util.Map;

/** The result of a metadata query: the values by key. */
public interface MetaDataCompletionHandler {
    void onSuccess(Map<String, String> metaData);

    void onFailure(int code, String desc);
}
