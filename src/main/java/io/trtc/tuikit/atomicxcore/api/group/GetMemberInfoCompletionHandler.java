/*
 * Delivers the result of a group member lookup: either the fetched member list on success, or an
 * error code and message on failure.
 */
package io.trtc.tuikit.atomicxcore.api.group;

import java.util.List;

public interface GetMemberInfoCompletionHandler {
  /**
   * 获取群成员资料回调成功
   */
  void onSuccess(List<GroupMember> infoList);

  /**
   * 获取群成员资料回调失败
   */
  void onFailure(int errorCode, String errorMessage);
}
