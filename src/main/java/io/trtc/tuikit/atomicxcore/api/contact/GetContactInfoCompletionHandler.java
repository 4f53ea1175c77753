/*
 * Receives a contact lookup's result list, or an error code and text.
 */
package io.trtc.tuikit.atomicxcore.api.contact;

import java.util.List;

public interface GetContactInfoCompletionHandler {
    void onSuccess(List<ContactInfo> contactInfoList);
    void onFailure(int code, String desc);
}
