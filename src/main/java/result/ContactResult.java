/*
 * Wraps, unchanged, the push settings handle that a push settings update carries.
 */
package result;

/** What new push settings (3/13) carry. */
public final class ContactResult {
    private final state.TaskHandle task;

    public ContactResult(state.TaskHandle task) {
        this.task = task;
    }

    public state.TaskHandle getTask() {
        return task;
    }
}
