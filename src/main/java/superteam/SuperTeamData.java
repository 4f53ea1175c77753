package superteam;

import constant.TeamNotifyType;

/**
 * A super team as stored in super_team (its name); MuteFilter reads the mute flags through SuperTeamCache.getTeamFlags.
 */
public class SuperTeamData {

    private final String id;
    private final String name;

    SuperTeamData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TeamNotifyType getNotifyType() {
        return TeamNotifyType.All;
    }
}
