package io.trtc.tuikit.atomicxcore.api.group;

/**
 * 查询群详细资料回调
 */
public interface GetGroupInfoCompletionHandler {
  /** 查询群详细信息成功回调。返回群基本信息。 */
  void onSuccess(GroupInfo groupInfo);

  /** 查询群详细信息失败回调。 */
  void onFailure(int code, String desc);
}
