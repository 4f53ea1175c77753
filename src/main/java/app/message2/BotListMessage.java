/*
 * Attachment that holds a list of BotItem entries under the "bot" key. The getter and setter pass
 * the list reference in and out without copying it.
 */
package app.message2;

import java.util.List;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import bot.BotItem;
import json.JsonField;

@AttachmentType(value = 211)
public class BotListMessage extends BaseAttachment {

    @JsonField(value = "bot")
    private List<BotItem> bot;

    public final List<BotItem> getBot() {
        return bot;
    }

    public final void setBot(List<BotItem> bot) {
        this.bot = bot;
    }
}
