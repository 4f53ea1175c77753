/*
 * Turns the IM SDK's friend search results into FriendSearchInfo objects and publishes them on the
 * shared SearchStoreImpl before resuming the suspended caller with Unit. Each usable result
 * becomes one entry with an optional UserProfile copied from the SDK profile. An SDK error resumes
 * the coroutine with a failure and leaves the store's friend fields untouched.
 */
package io.trtc.tuikit.atomicxcore.impl.search;


import kotlin.ResultKt;
import kotlin.Unit;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlin.coroutines.Continuation;

import io.trtc.tuikit.atomicxcore.api.login.AllowType;
import io.trtc.tuikit.atomicxcore.api.login.Gender;
import io.trtc.tuikit.atomicxcore.api.login.UserProfile;
import io.trtc.tuikit.atomicxcore.api.search.FriendSearchInfo;
import io.trtc.tuikit.atomicxcore.impl.common.ErrorCodeException;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.collections.CollectionsKt;

public final class FriendSearchCallback implements V2TIMValueCallback<List<V2TIMFriendInfoResult>> {

    public final SearchStoreImpl store;
    public final Continuation continuation;

    public FriendSearchCallback(SearchStoreImpl store, Continuation continuation) {
        this.store = store;
        this.continuation = continuation;
    }

    @Override
    public void onError(int code, String message) {
        // Wrapping the error with createFailure makes the awaiting coroutine throw
        // ErrorCodeException with the SDK code; a null message falls back to a fixed text.
        continuation.resumeWith(ResultKt.createFailure(
                new ErrorCodeException(code, message != null ? message : "Friend search failed")));
    }

    @Override
    public void onSuccess(List<V2TIMFriendInfoResult> v2Results) {
        List<FriendSearchInfo> results;
        if (v2Results != null) {
            results = v2Results.stream()
                    .map(result -> {
                        // Results with no friend info, or with a null or empty user ID, map to
                        // null here and are dropped by the nonNull filter, so the published list
                        // can be shorter than the SDK list.
                        V2TIMFriendInfo v2Info = result.getFriendInfo();
                        if (v2Info == null) {
                            return null;
                        }
                        String userID = v2Info.getUserID();
                        if (userID == null || userID.isEmpty()) {
                            return null;
                        }
                        String friendRemark = v2Info.getFriendRemark();
                        long friendAddTime = v2Info.getFriendAddTime();
                        HashMap<String, byte[]> friendCustomInfo = v2Info.getFriendCustomInfo();
                        V2TIMUserFullInfo v2UserInfo = v2Info.getUserProfile();
                        UserProfile profile = null;
                        if (v2UserInfo != null) {
                            String profileUserID = v2UserInfo.getUserID();
                            // The profile starts with only ID, nickname and face URL, with the
                            // remaining constructor slots null, and the setters below fill in the
                            // rest; a null profile user ID becomes an empty string.
                            profile = new UserProfile(profileUserID != null ? profileUserID : "",
                                    v2UserInfo.getNickName(), v2UserInfo.getFaceUrl(), null, null, null, null, null,
                                    null, null);
                            // Gender and allow type arrive as SDK values and are converted through
                            // the companion parse methods.
                            profile.setGender(Gender.Companion.parse(v2UserInfo.getGender()));
                            profile.setBirthday(v2UserInfo.getBirthday());
                            profile.setLevel(v2UserInfo.getLevel());
                            profile.setRole(v2UserInfo.getRole());
                            profile.setSelfSignature(v2UserInfo.getSelfSignature());
                            profile.setAllowType(AllowType.Companion.parse(v2UserInfo.getAllowType()));
                            profile.setCustomInfo(v2UserInfo.getCustomInfo());
                        }
                        return new FriendSearchInfo(userID, friendRemark, friendAddTime, friendCustomInfo, profile);
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } else {
            results = CollectionsKt.emptyList();
        }

        // The store is updated before the continuation resumes, so code after the await sees the
        // new list; the page index is the kept count, e.g. five SDK results with one lacking a
        // user ID give an index of 4, and has-more is always false here.
        store.friendResults.setValue(results);
        store.friendPageIndex.setValue(results.size());
        store.friendHasMore.setValue(false);

        continuation.resumeWith(Unit.INSTANCE);
    }
}
