/*
 * Serializable record of one message with an id, timestamp, title and content, each written and
 * read through its own setter and getter.
 */
package model.session;

import java.io.Serializable;

/**
 * Mutable holder; fields stay 0 or null until set.
 */
public class MessageRecord implements Serializable
{
    private long   id;
    /**
     * No unit is fixed here; the value is kept exactly as given to setTimestamp.
     */
    private long   timestamp;
    private String content;
    private String title;

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public long getId()
    {
        return this.id;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getTitle()
    {
        return this.title;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    public String getContent()
    {
        return this.content;
    }
}
