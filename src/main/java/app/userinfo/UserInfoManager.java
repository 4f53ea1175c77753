/*
 * Resolves avatars, display names and profile records for accounts. Records come from an in-memory
 * map keyed by lower-cased account, with UserInfoStore as the fallback on a miss. getAvatar works
 * from the user service's avatar URL and the shared image cache. cacheUserInfo writes a record to
 * both the map and the store.
 */
package app.userinfo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

import app.util.ScreenUtil;
import avatar.AvatarProvider;
import app.usermodel.UserInfo;
import app.usercache.CachedUserInfo;
import core.AppContext;
import app.userstore.UserInfoStore;
import log.Logger;
import app.image.ImageLoader;

public final class UserInfoManager implements AvatarProvider {
    private Map<String, CachedUserInfo> userInfoCache = new HashMap<String, CachedUserInfo>();

    @Override
    public final Bitmap getAvatar(SessionTypeEnum sessionType, String accountId) {
        if (AppContext.getUserService() == null) {
            return null;
        }
        UserInfo provider = AppContext.getUserService().getUser(accountId);
        String url = null;
        if (provider != null) {
            url = provider.getAvatarUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The target is a 72 dp square in pixels; a bitmap already cached for the URL is used
            // before decoding.
            int maxSize = ScreenUtil.dpToPx(72f);
            int imageWidth = maxSize;
            int imageHeight = maxSize;
            Bitmap bitmap = ImageLoader.getCachedBitmap(url);
            if (null == bitmap) {
                bitmap = ImageLoader.decodeBitmap(url, imageWidth, imageHeight);
            }
            // A width outside two thirds to three halves of the target triggers rescaling to the
            // square: with a 216 px target the bounds are 144 and 324, so a 400 px wide image
            // becomes 216 by 216, while a 200 px one is kept.
            if (null != bitmap &&
                            (bitmap.getWidth() < imageWidth * 2 / 3 ||
                                            bitmap.getWidth() > imageWidth * 3 / 2)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, false);
            }
            // With nothing cached or decoded, a background load is started, and this call still
            // returns null.
            if (null == bitmap) {
                // The result of this call is not used here.
                ImageLoader.loadAsync(url, imageWidth, imageHeight, null);
            }
            // A recycled bitmap is turned into null rather than returned; any exception also ends
            // in null after logging.
            return null == bitmap || !bitmap.isRecycled() ? bitmap : null;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error("ShopInfoManager", "user custom image loader exception", e);
            return null;
        }
    }

    @Override
    public final UserInfo getUserInfo(String account) {
        return findUserInfo(account);
    }

    @Override
    public final String resolveName(String account, String defaultName, SessionTypeEnum sessionType) {
        Logger.info("ShopInfoManager", "account id= " + account);
        // "-1" is the account of system messages
        if ("-1".equals(account) && AppContext.getContext() != null) {
            return AppContext.getContext().getString(R.string.ysf_system_message_name);
        }

        UserInfo userInfo = findUserInfo(account);
        // Accounts with no record resolve to the account string itself.
        return userInfo != null ? userInfo.getName() : account;
    }

    /**
     * A null or empty account gives null. Lower-casing makes lookups case-insensitive, and only
     * non-null store results are cached, so a missing account goes to the store again on every
     * call.
     */
    public final CachedUserInfo findUserInfo(String account) {
        if (TextUtils.isEmpty(account)) return null;
        account = account.toLowerCase();
        CachedUserInfo info = userInfoCache.get(account);
        if (info == null) {
            info = UserInfoStore.loadUserInfo(account);
            if (info != null) userInfoCache.put(account, info);
        }
        return info;
    }

    public final void cacheUserInfo(RichTextInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccountId())) return;
        userInfoCache.put(userInfo.getAccountId().toLowerCase(), userInfo);
        UserInfoStore.saveUserInfo(userInfo);
    }
}
