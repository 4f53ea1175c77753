/*
 * Attachment type 502 whose result string holds a JSON array of per-shop entries. After the base
 * parse fills result, afterParse walks the array and builds statusByShopId, mapping each entry's
 * shop.id to its sessionStatus.status. The map is created only for a non-empty array, so
 * getStatusByShopId returns null when result is blank, does not parse as an array, or is an empty
 * array.
 */
package app.message2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;
import util.JsonUtils;

/**
 * 会话状态
 */
@AttachmentType(value = 502)
public class ShopSessionStatus extends BaseAttachment {

    @JsonField(name = "result")
    private String result;

    /** 本地使用数据对象 **/
    private Map<String, Integer> statusByShopId;

    @Override
    protected void afterParse(JSONObject json) {
        super.afterParse(json);
        JSONArray array = null;
        if(!TextUtils.isEmpty(this.result)) {
            array=JsonUtils.parseArray(this.result);
        }
        if(array != null && array.length()>0) {
            // Sized to the array length, the most entries the loop can add.
            this.statusByShopId = new HashMap<String, Integer>(array.length());
            for(int i =0;i<array.length();i++) {
                JSONObject item = JsonUtils.getObject(array, i);
                // Two entries with the same shop id leave only the later status in the map.
                String shopId = JsonUtils.getString(JsonUtils.getObject(item, "shop"),"id");
                JSONObject sessionStatus = JsonUtils.getObject(item, "sessionStatus");
                // Entries without a sessionStatus object are skipped, so the map can hold fewer
                // keys than the array has entries.
                if(sessionStatus != null) {
                    int status = JsonUtils.getInt(sessionStatus, "status");
                    this.statusByShopId.put(shopId, status);
                }
            }
        }
    }

    public final Map<String, Integer> getStatusByShopId() {
        return this.statusByShopId;
    }
}
