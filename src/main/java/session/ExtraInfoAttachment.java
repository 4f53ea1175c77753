/*
 * Reads the tinfo object of an attachment into a map keyed by TagKey. The string form of each
 * TagKey's numeric value is the JSON key looked up, and its declared field type decides how the
 * raw value is converted: as a string, as an Integer, or as an int mapped through one of the mode
 * enums' typeOfValue.
 */
package session;

import constant.AuthMode;
import constant.InviteMode;
import constant.JoinPermission;
import constant.MessageMode;
import constant.ModeType;
import constant.ProtocolType;
import team.TagKey;

import java.util.HashMap;

import org.json.JSONObject;

import message.attachment.BaseAttachment;
import util.JsonUtils;

public class ExtraInfoAttachment extends BaseAttachment {
    private HashMap<TagKey, Object> extras;

    public ExtraInfoAttachment() {
        extras = new HashMap<>(1);
    }

    @Override
    public final void parseFromJson(JSONObject json) {
        super.parseFromJson(json);
        JSONObject extraJson = JsonUtils.getObject(json, "tinfo");
        // Without a tinfo object, the map is left as it was.
        if (extraJson == null) {
            return;
        }
        for (TagKey tagKey : TagKey.values()) {
            String key = String.valueOf(tagKey.getValue());
            // Only keys that are present get stored; for example, a tag whose value is 5 is read
            // from key "5", and absent keys leave no map entry.
            if (extraJson.has(key)) {
                Object value = null;
                Class<?> fieldType = tagKey.getFieldType();
                if (fieldType == String.class) {
                    value = JsonUtils.getString(extraJson, key);
                } else if (fieldType == ProtocolType.class) {
                    value = ProtocolType.typeOfValue(JsonUtils.getInt(extraJson, key));
                } else if (fieldType == JoinPermission.class) {
                    value = JoinPermission.typeOfValue(JsonUtils.getInt(extraJson, key));
                } else if (fieldType == InviteMode.class) {
                    value = InviteMode.typeOfValue(JsonUtils.getInt(extraJson, key));
                } else if (fieldType == AuthMode.class) {
                    value = AuthMode.typeOfValue(JsonUtils.getInt(extraJson, key));
                } else if (fieldType == ModeType.class) {
                    value = ModeType.typeOfValue(JsonUtils.getInt(extraJson, key));
                } else if (fieldType == Integer.class) {
                    value = JsonUtils.getInt(extraJson, key);
                } else if (fieldType == MessageMode.class) {
                    value = MessageMode.typeOfValue(JsonUtils.getInt(extraJson, key));
                }
                // A field type not matched above still gets an entry, with a null value.
                extras.put(tagKey, value);
            }
        }
    }
}
