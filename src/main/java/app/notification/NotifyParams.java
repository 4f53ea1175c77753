/*
 * Carries one request to a notification style handler: a style number fixed at construction and an
 * optional session list, which is null until setSessions is called.
 */
package app.notification;

import java.util.List;

import model.session.SessionItem;

public final class NotifyParams {

    private final int style;

    private List<SessionItem> sessions;

    public NotifyParams(int style) {
        this.style = style;
    }

    public final int getStyle() {
        return style;
    }

    public final void setSessions(List<SessionItem> sessions) {
        this.sessions = sessions;
    }

    public final List<SessionItem> getSessions() {
        return sessions;
    }
}
