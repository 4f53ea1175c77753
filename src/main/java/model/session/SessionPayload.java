/*
 * Pairs an optional session header with an optional quick-comment option, each built from its own
 * DataRow. A null row leaves the matching part null, so callers of either getter must handle null.
 */
package model.session;

import java.io.Serializable;

import data.DataRow;

public class SessionPayload implements Serializable
{
    private final SessionHeader     header;
    private final QuickCommentOption body;

    public SessionPayload(DataRow headerRow, DataRow bodyRow)
    {
        SessionHeader header;
        if (headerRow == null) {
            header = null;
        } else {
            header = new SessionHeader(headerRow);
        }
        this.header = header;
        QuickCommentOption body;
        if (bodyRow == null) {
            body = null;
        } else {
            body = QuickCommentOption.fromProto(bodyRow);
        }
        this.body = body;
    }

    public QuickCommentOption getBody()
    {
        return this.body;
    }

    public SessionHeader getHeader()
    {
        return this.header;
    }
}
