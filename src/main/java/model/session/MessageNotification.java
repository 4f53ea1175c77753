/*
 * Serializable notification for one message, carrying display title, body, ticker text, badge
 * count, category and an extra string. Every value is fixed by the constructor, and only the
 * message and the body can be read back.
 */
package model.session;

import java.io.Serializable;

public class MessageNotification
        implements Serializable
{
    private com.qiyukf.nimlib.sdk.msg.constant.NotificationCategory category;
    private String                                                  body;
    /**
     * Badge number kept exactly as passed; zero or negative values are not checked here.
     */
    private int                                                     badge;
    private IMessage                                                message;
    private String                                                  extra;
    private String                                                  title;
    private String                                                  ticker;

    public MessageNotification(IMessage message, String title, String body, String ticker, int badge, com.qiyukf.nimlib.sdk.msg.constant.NotificationCategory category, String extra)
    {
        this.message = message;
        this.title = title;
        this.body = body;
        this.ticker = ticker;
        this.badge = badge;
        this.category = category;
        this.extra = extra;
    }

    public IMessage getMessage()
    {
        return this.message;
    }

    public String getBody()
    {
        return this.body;
    }
}
