package app.team;

import java.util.List;

import app.database.AppDatabase;
import model.session.GroupInfo2;

/**
 * How many members of a team have read each sent message (team_msg_ack).
 */
public final class TeamMemberManager {
    private static final TeamMemberManager INSTANCE = new TeamMemberManager();

    public static TeamMemberManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each record: the message's uuid (name), the members who read it and the members who haven't.
     */
    public void updateMembers(List<GroupInfo2> records) {
        for (GroupInfo2 record : records) {
            AppDatabase.getInstance().getDb().execSql("INSERT OR REPLACE INTO team_msg_ack (uuid,session_id,ack,unack) VALUES (?,?,?,?)",
                    new Object[]{record.getName(), record.getTag(), record.getMemberCount(), record.getMemberLimit()});
        }
    }
}
