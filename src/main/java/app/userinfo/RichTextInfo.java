package app.userinfo;

import org.json.JSONObject;

import app.usercache.CachedUserInfo;
import util.JsonUtils;

/**
 * The shop a service message speaks for ("shop": {"id", "name", "logo"}), kept by UserInfoManager
 * as the name and portrait of the shop's account.
 */
public final class RichTextInfo extends CachedUserInfo {

    public void parse(String shop) {
        JSONObject json = JsonUtils.parse(shop);
        accountId = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name");
        avatarUrl = JsonUtils.getString(json, "logo");
    }
}
