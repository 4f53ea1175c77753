package event;

import java.util.List;

/** The accounts a friend list sync made friends, and those it made no longer friends. */
public final class ContactChangeEvent {
    private final List<String> friends;
    private final List<String> removed;

    public ContactChangeEvent(List<String> friends, List<String> removed) {
        this.friends = friends;
        this.removed = removed;
    }

    public List<String> getFriends() {
        return friends;
    }

    public List<String> getRemoved() {
        return removed;
    }
}
