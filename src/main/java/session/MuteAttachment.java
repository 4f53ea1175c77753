/*
 * Adds a mute flag to the inherited id parsing.
 */
package session;

import org.json.JSONObject;

import util.JsonUtils;

/**
 * 功能：带禁言标志的多目标附件
 */
public class MuteAttachment extends MultiTargetAttachment {
    private boolean mute;

    @Override
    public void parseFromJson(JSONObject json) {
        super.parseFromJson(json);
        if (json.has("mute")) {
            // Only the value 1 means muted; an absent key leaves the flag unchanged, false by
            // default.
            mute = JsonUtils.getInt(json, "mute") == 1;
        }
    }

    public boolean isMute() {
        return mute;
    }
}
