/*
 * Group summary filled from a QueryParams, whose session id becomes the inherited tag with a zero
 * timestamp.
 */
package model.session;

public class GroupInfo2 extends Tagged
{
    private String name;
    private int    memberCount;
    private int    memberLimit;
    private String description;

    public GroupInfo2(QueryParams params)
    {
        super(params.getSessionId(), 0L);
        this.name=params.getAccount();
        // getCount yields the accounts list size when that list was given, otherwise the plain
        // count; getLimit does the same with the excluded-accounts list.
        this.memberCount=params.getCount();
        this.memberLimit=params.getLimit();
        this.description=params.getExtra();
    }

    public int getMemberCount()
    {
        return this.memberCount;
    }

    public String getName()
    {
        return this.name;
    }

    public int getMemberLimit()
    {
        return this.memberLimit;
    }
}
