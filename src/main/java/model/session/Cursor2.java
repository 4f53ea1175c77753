/*
 * Immutable serializable triple of a token with a start and an end position, set once in the
 * constructor and only read back through getters.
 */
package model.session;

import java.io.Serializable;

public class Cursor2 implements Serializable
{
    private final String token;
    private final long   start;
    private final long   end;

    public Cursor2(String token, long start, long end)
    {
        this.token=token;
        this.start=start;
        this.end=end;
    }

    public long getEnd()
    {
        return this.end;
    }

    public long getStart()
    {
        return this.start;
    }

    public String getToken()
    {
        return this.token;
    }
}
