// Stand-in for the IM SDK's V2TIMMergerElem: a merged (forwarded-together) message and the messages it holds.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMergerElem extends V2TIMElem {
    public String title;
    public List<String> abstractList;
    public String compatibleText;
    final List<V2TIMMessage> messages = new ArrayList<>();

    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) {
        callback.onSuccess(new ArrayList<>(messages));
    }
}
