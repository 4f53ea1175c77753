/*
 * An attachment tagged "bot_block" that asks the robot for an answer block; each annotated field
 * is written under its JSON name, and the template a caller fills through fillAttachment is nested
 * in the JSON as an object.
 */
package request;

import json.JsonField;
import message.attachment.BaseAttachment;
import robot.AttachmentBuilder;
import tag.MessageType2;

/** Asks the robot for the answer block of a tapped product (RecommendProductHolder). */
@MessageType2("bot_block")
public class BotBlockRequest extends BaseAttachment {
    @JsonField("blockId")
    private String blockId;
    @JsonField("silent")
    private boolean silent;
    @JsonField("title")
    private String title;
    @JsonField("subtitle")
    private String subtitle;
    @JsonField("template")
    private AttachmentBuilder template;

    public final String getBlockId() {
        return blockId;
    }

    public final void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final AttachmentBuilder getTemplate() {
        return template;
    }

    /**
     * Stores the builder itself, not a copy, so later changes to that builder show in the template
     * field.
     */
    public final void fillAttachment(AttachmentBuilder builder) {
        this.template = builder;
    }
}
