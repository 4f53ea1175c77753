package chat.message.ui;

import app.ui.audio.TextMessageItem;

/** A text message that holds a link: shown as text, its links made clickable by TextMessageItem. */
public class TextLinkMessageViewHolder extends TextMessageItem {
}
