/*
 * Base for deadline-ordered tasks: compareTo sorts earlier deadlines first, and cancel only sets a
 * flag that subclasses check in run.
 */
package channel;

public abstract class ScheduledTask implements Comparable, Runnable {
  private long deadline;
  private boolean cancelled;

  public ScheduledTask(long dead){
    this.deadline = dead;
  }
  public final long getDeadline() {
    return deadline;
  }
  public final void cancel() {
    cancelled = true;
  }
  public final boolean isCancelled() {
    return cancelled;
  }

  @Override
  public int compareTo(Object o) {
    // A non-ScheduledTask argument throws ClassCastException; equal deadlines compare as 0.
    ScheduledTask task = (ScheduledTask) o;
    if (deadline == task.deadline) {
      return 0;
    }
    return deadline > task.deadline ? 1 : -1;
  }


}
