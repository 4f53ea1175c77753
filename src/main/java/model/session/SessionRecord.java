/*
 * Session record read from a DataRow: a numeric type code in field 1, then to and from accounts,
 * sender name, text, creation and update times and an extension string in fields 2 to 8.
 * getPeerAccount compares the from account with the current user from AppContext to pick the other
 * party. The no-argument constructor leaves every field null or zero.
 */
package model.session;

import core.AppContext;
import data.DataRow;

public class SessionRecord
{
    private com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private String                                                  toAccount;
    private String                                                  fromAccount;
    private String                                                  senderName;
    private String                                                  text;
    private long                                                    createTime;
    private long                                                    updateTime;
    private String                                                  extension;

    public SessionRecord()
    {
    }

    public String getText()
    {
        return this.text;
    }

    public long getCreateTime()
    {
        return this.createTime;
    }

    public String getSenderName()
    {
        return this.senderName;
    }

    public String getToAccount()
    {
        return this.toAccount;
    }

    // returns the account on the other side of the conversation from the current one
    public String getPeerAccount()
    {
        String account = AppContext.getAccount();
        // With no current user there is no answer, so null is returned rather than either stored
        // account.
        if (account == null) {
            account = null;
        }
        else if (account.equals(this.fromAccount)) {
            account = this.toAccount;
        }
        else {
            // Example: current user a, from b, to a returns b; from a, to b also returns b.
            account=this.fromAccount;
        }
        return account;
    }

    public long getUpdateTime()
    {
        return this.updateTime;
    }

    public com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType()
    {
        return this.sessionType;
    }

    public void setSessionType(int i)
    {
        // Codes 1 and 2 map to P2P and Team; any other code, including 0 and negatives, maps to
        // None.
        switch (i) {
            default:
                this.sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.None;
                break;
            case 1:
                this.sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;
                break;
            case 2:
                this.sessionType = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team;
        }

    }

    public SessionRecord(DataRow row)
    {
        // The type code goes through setSessionType, so an unknown code gives None.
        setSessionType(row.getInt(1));
        this.toAccount=row.getString(2);
        this.fromAccount=row.getString(3);
        this.senderName=row.getString(4);
        this.text=row.getString(5);
        this.createTime=row.getLong(6);
        this.updateTime=row.getLong(7);
        this.extension=row.getString(8);
    }
}
