/*
 * Read-only SessionMeta built from one DataRow. Column 1 holds a combined "type|id" string that is
 * split into session type and session id, and columns 2 to 4 give ext, create time and the value
 * returned as update time.
 */
package im.message;

import android.text.TextUtils;
import android.util.Pair;

import model.session.SessionMeta;
import data.DataRow;

/**
 * Lightweight implementation of {@link SessionMeta} backed by a
 * {@link DataRow} snapshot of the underlying session row.
 */
public final class SessionInfo implements SessionMeta {

    private final String sessionId;
    private final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private final String ext;
    private final long createTime;
    private final long expireTime;

    public SessionInfo(DataRow dataRow) {
        String sessionString = dataRow.getString(1);
        Pair<com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum, String> pair;
        // Null or empty text yields a null type and an empty session id.
        if (TextUtils.isEmpty(sessionString)) {
            pair = new Pair<>(null, "");
        } else {
            // split drops trailing empty strings, so "p2p|" gives one part and falls to the
            // null/empty case, while "team|a|b" keeps only "a" as the id.
            String[] parts = sessionString.split("\\|");
            if (parts.length < 2) {
                pair = new Pair<>(null, "");
             } else {
                // the part before '|' names the session type
                com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum type;
                switch (parts[0]) {
                    case "super_team":
                        type = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.SUPER_TEAM;
                        break;
                    case "p2p":
                        type = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;
                        break;
                    case "team":
                        type = com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team;
                        break;
                    // Unknown prefixes keep the id but leave the type null, e.g. "foo|x" gives
                    // type null and id "x".
                    default:
                        type = null;
                        break;
                }
                pair = new Pair<>(type, parts[1]);
            }
        }
        this.sessionId = pair.second;
        this.sessionType = pair.first;
        this.ext = dataRow.getString(2);
        this.createTime = dataRow.getLong(3);
        this.expireTime = dataRow.getLong(4);
    }

     @Override
     public final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType() {
        return this.sessionType;
    }

    /**
     * Returns expireTime, which was read from column 4.
     */
    @Override
    public final long getUpdateTime() {
        return this.expireTime;
    }

    @Override
    public final long getCreateTime() {
        return this.createTime;
    }

    @Override
    public final String getExt() {
        return this.ext;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }
}
