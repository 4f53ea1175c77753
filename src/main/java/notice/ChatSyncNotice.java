package notice;

import java.util.List;

/** What a chat list sync brought: the group chats (cache.CacheItem) and the titles of the one-to-one dialogs. */
public final class ChatSyncNotice {
    private final List<Object> chats;
    private final List<String> dialogs;

    public ChatSyncNotice(List<Object> chats, List<String> dialogs) {
        this.chats = chats;
        this.dialogs = dialogs;
    }

    public List<Object> getChats() {
        return chats;
    }

    public List<String> getDialogs() {
        return dialogs;
    }
}
