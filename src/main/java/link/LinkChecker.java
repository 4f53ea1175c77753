package link;

import android.util.Patterns;

import model.session.IMessage;

/** Whether a text message holds a web link. */
public final class LinkChecker {

    private LinkChecker() {
    }

    public static boolean hasLink(IMessage message) {
        return message.getContent() != null && Patterns.WEB_URL.matcher(message.getContent()).find();
    }
}
