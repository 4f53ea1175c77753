/*
 * Models a data message attachment that carries its items as a JSON string in data and expands
 * them on demand into CardMessage.CardLink objects. When an SDK context is available, its content
 * text is the same card notification string that CardMessage uses; otherwise it falls back to the
 * inherited content.
 */
package app.message2;

import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import message.attachment.BaseAttachment;
import json.JsonBinder;
import json.JsonField;
import annotation.AttachmentType;
import util.JsonUtils;

/**
 * 功能：数据消息
 */
@AttachmentType(value = 89761)
public class DataMessage extends BaseAttachment {
    @JsonField(name = "sessionid")
    private long sessionId;
    @JsonField(name = "msgtype")
    private String msgType;
    @JsonField(name = "type")
    private String type;
    @JsonField(name = "auto")
    private int auto;
    /**
     * Holds the raw JSON array text; setData replaces it, and the next parseItems call reflects
     * the change.
     */
    @JsonField(name = "data")
    private String data;
    @JsonField(name = "numInRow")
    private int numInRow;

    @Override
    public String getContent() {
        if (com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null) {
            return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getString(R.string.ysf_msg_notify_card);
        }
        return super.getContent();
    }

    public final String getType() {
        return type;
    }

    public final void setAuto(int auto) {
        this.auto = auto;
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final CardMessage.CardExtra getExtra() {
        return null;
    }

    public final void setExtra(CardMessage.CardExtra extra) {
    }

    /**
     * Builds a fresh list on every call, binding each array element into a new CardLink; an empty
     * or unparseable data string yields an empty list, never null.
     */
    public final List<CardMessage.CardLink> parseItems() {
        List<CardMessage.CardLink> items = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            JSONArray array = JsonUtils.parseArray(data);
            if (array == null) {
                return items;
            }
            for (int i = 0; i < array.length(); i++) {
                CardMessage.CardLink link = new CardMessage.CardLink();
                JsonBinder.bind(link, JsonUtils.getObject(array, i));
                items.add(link);
            }
        }
        return items;
    }

    public final void setNumInRow(int numInRow) {
        this.numInRow = numInRow;
    }

    public final void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public final void setData(String data) {
        this.data = data;
    }
}
