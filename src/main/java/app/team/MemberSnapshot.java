/*
 * Holds a member count together with a member list and a list of member IDs, all fixed at
 * construction; the lists are kept exactly as passed in.
 */
package app.team;

import java.io.Serializable;
import java.util.List;
import session.Identifiable;

/**
 * 成员快照
 */
public final
class MemberSnapshot implements Serializable {

    /**
     * 人员数量
     */
    private final int memberCount;
    /**
     * 人员列表
     */
    private final List<Identifiable> members;
    /**
     * 成员 ID 列表
     */
    private final List<Long> memberIds;

    public MemberSnapshot(int memberCount, List<Identifiable> members, List<Long> memberIds) {

        this.memberCount = memberCount;
        this.members = members;
        this.memberIds = memberIds;
    }
}
