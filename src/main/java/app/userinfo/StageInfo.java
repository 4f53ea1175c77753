package app.userinfo;

import org.json.JSONObject;

import util.JsonUtils;

/** Whether the shop a service message speaks for shows the transfer and related-session texts (1: shown). */
public final class StageInfo {
    private int showTransferMessage;
    private int showRelatedMessage;

    public void parse(String shop) {
        JSONObject json = JsonUtils.parse(shop);
        showTransferMessage = JsonUtils.getInt(json, "showTransferMessage");
        showRelatedMessage = JsonUtils.getInt(json, "showRelatedMessage");
    }

    public boolean showTransferMessage() {
        return showTransferMessage == 1;
    }

    public boolean showRelatedMessage() {
        return showRelatedMessage == 1;
    }
}
