package bot;

import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** Asks the robot for more of a template's items, e.g. the next cards of a card list (BotListHolder). */
@MessageType2("bot_request")
public class BotRequestAttachment extends BaseAttachment {
    @JsonField("appKey")
    private String appKey;
    @JsonField("groupId")
    private String groupId;
    @JsonField("templateId")
    private String templateId;

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getTemplateId() {
        return templateId;
    }

    public final void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
