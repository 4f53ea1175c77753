package avatar;

import android.graphics.Bitmap;

import com.qiyukf.nimlib.sdk.msg.constant.h_2;

import app.usermodel.UserInfo;

/**
 * The host's names and avatars for notifications; null answers fall back to the SDK's own.
 */
public interface AvatarProvider {
    String resolveName(String account, String sessionId, h_2 sessionType);

    Bitmap getAvatar(h_2 sessionType, String id);

    UserInfo getUserInfo(String account);
}
