package bot;

import message.attachment.BaseAttachment;

/**
 * A robot answer drawn from a template (card list, card detail, order list): the template's name
 * is the attachment's "cmd", so the template is the attachment itself.
 */
public abstract class BotTemplateAttachment extends BaseAttachment {

    public final BotTemplateAttachment getTemplate() {
        return this;
    }
}
