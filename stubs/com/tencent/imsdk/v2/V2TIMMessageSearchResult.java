// Stand-in for the IM SDK's V2TIMMessageSearchResult: a page of a local message search (data only; the in-memory service fills it).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageSearchResult {
    public int totalCount;
    public List<V2TIMMessageSearchResultItem> messageSearchResultItems = new ArrayList<>();
}
