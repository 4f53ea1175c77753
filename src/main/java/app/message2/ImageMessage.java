/*
 * Attachment type 65 that stores HTML content. create wraps a URL and title in a single img tag.
 * getText and getContent both reduce the HTML to plain text through HtmlUtils, and getContent also
 * turns newlines into spaces for one-line display. getRawContent returns the stored HTML
 * unchanged.
 */
package app.message2;

import android.content.Context;

import app.util.HtmlUtils;
import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;
import attachment.TextSource;

@AttachmentType(value = 65)
public class ImageMessage extends BaseAttachment implements TextSource{

    @JsonField(name = "content")
    private String content;

    public static ImageMessage create(String url, String title) {
        // For url a.png and title x this yields <img src="a.png" title="x">.
        String html = "<img src=\"" + url + "\" title=\"" + title + "\">";
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.content = html;
        return imageMessage;
    }

    @Override
    public final String getText(Context context) {
        return HtmlUtils.toPlainText(this.content);
    }

    @Override
    public String getContent() {
        return HtmlUtils.toPlainText(this.content).replace("\n", " ");
    }

    public final String getRawContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }
}
