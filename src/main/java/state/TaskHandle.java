package state;

/**
 * The account's push settings: whether do-not-disturb is on, silent, its start and end, and the
 * interval and limit of pushes; finished once the server has taken them.
 */
public final class TaskHandle {
    private boolean enabled;
    private boolean silent;
    private int startTime;
    private int endTime;
    private int interval;
    private int limit;
    private boolean finished;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
