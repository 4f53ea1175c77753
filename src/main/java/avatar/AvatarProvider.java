package avatar;

import android.graphics.Bitmap;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.usermodel.UserInfo;

/**
 * The host's names and avatars for notifications; null answers fall back to the SDK's own.
 */
public interface AvatarProvider {
    String resolveName(String account, String sessionId, SessionTypeEnum sessionType);

    Bitmap getAvatar(SessionTypeEnum sessionType, String id);

    UserInfo getUserInfo(String account);
}
