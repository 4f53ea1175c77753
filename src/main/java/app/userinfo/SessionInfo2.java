/*
 * Mutable record of a session's ids, staff details, status, token and contact fields, created from
 * its id alone.
 */
package app.userinfo;

public final class SessionInfo2 {
    public long id;
    public boolean online;
    public int staffType;
    public long staffId;
    public long groupId;
    public int status;
    public String token;
    public String nickname;
    public String avatarUrl;
    public String mobile;

    public SessionInfo2(long id) {
        this.id = id;
    }

    /**
     * Prints only the four id and type fields, leaving out token and contact data.
     */
    @Override
    public final String toString() {
        return "id:" + id + ", staffType:" + staffType + ", staffId:" + staffId + ", groupId:" + groupId;
    }
}
