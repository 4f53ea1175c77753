/*
 * Picks a message's notification text from its attachment: service messages give their display
 * text, rich messages give their message string, and any other attachment falls back to the
 * message content.
 */
package app.ui.audio;

import app.message2.RichMessage;
import app.message2.ServiceMessage;
import attachment.Attachment;

public class ContentPreviewItem extends NotificationMsgViewHolder {

    @Override
    protected String getNotificationText() {
        Attachment attachment = message.getAttachment();

        String notificationText=null;
        if(attachment instanceof ServiceMessage) {
            notificationText=((ServiceMessage) attachment).getDisplayText().toString();
        }
        else if(attachment instanceof RichMessage){
            notificationText=((RichMessage) attachment).getMessage();
        }
        else
            notificationText=message.getContent();

        return notificationText;
    }

}
