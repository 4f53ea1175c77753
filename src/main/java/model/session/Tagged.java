/*
 * Base holder of a string tag and a timestamp, both set once by the constructor and only read
 * afterwards.
 */
package model.session;

public class Tagged
{
    private long   timestamp;
    private String tag;

    public Tagged(String tag, long timestamp)
    {
        this.tag=tag;
        this.timestamp=timestamp;
    }

    public String getTag()
    {
        return this.tag;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }
}
