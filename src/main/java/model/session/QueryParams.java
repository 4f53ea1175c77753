/*
 * Query arguments built by one of three constructors: a count-and-limit form, the same with an
 * extra string, or a form taking an accounts list and an excluded-accounts list. When a list is
 * given it overrides the matching number, so getCount and getLimit report list sizes instead.
 */
package model.session;

import java.util.List;

public class QueryParams
{
    private String       sessionId;
    private String       account;
    private int          count;
    private int          limit;
    private String       extra;
    private List<String> accounts;
    private List<String> excludedAccounts;

    public QueryParams(String sessionId, String account, int count, int limit) {
        this(sessionId, account, count, limit, null);
    }

    public QueryParams(String sessionId,String account,List<String> accounts,List<String> excludedAccounts)
    {
        this.sessionId = sessionId;
        this.account=account;
        this.accounts=accounts;
        this.excludedAccounts=excludedAccounts;
    }

    public QueryParams(String sessionId,String account,int count,int limit,String extra) {
        this.sessionId = sessionId;
        this.account=account;
        this.count=count;
        this.limit=limit;
        this.extra=extra;
    }

    public int getCount()
    {
        // Example: with an accounts list of three entries getCount returns 3 whatever count holds;
        // the list constructor leaves count at 0 anyway.
        if (this.accounts != null) {
            return this.accounts.size();
        }
        return this.count;
    }

    public String getAccount() {
        return this.account;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getLimit() {
        if (this.excludedAccounts != null) {
            return this.excludedAccounts.size();
        }
        return this.limit;
    }
}
