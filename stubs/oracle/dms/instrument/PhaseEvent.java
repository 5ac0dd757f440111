// Stand-in for the application server's metrics service (DMS): a phase event times phases; start
// hands out a token and stop(token) adds one completed phase and its elapsed time.
package oracle.dms.instrument;

public class PhaseEvent {
  private final String description;
  private int derivedMetrics;
  private long completed;
  private long totalNanos;
  private long active;

  private PhaseEvent(String description) {
    this.description = description;
  }

  public static PhaseEvent create(Noun parent, String name, String description) {
    return parent.metric(name, new PhaseEvent(description));
  }

  public synchronized void deriveMetric(int metrics) {
    derivedMetrics = metrics;
  }

  /**
   * @return a nonzero token: the start time in nanoseconds
   */
  public synchronized long start() {
    active++;
    long now = System.nanoTime();
    return now == 0 ? 1 : now;
  }

  public synchronized void stop(long token) {
    active--;
    completed++;
    totalNanos += System.nanoTime() - token;
  }

  public synchronized long getCompleted() {
    return completed;
  }

  public synchronized long getActive() {
    return active;
  }

  @Override
  public synchronized String toString() {
    return "completed=" + completed + " active=" + active + " time=" + totalNanos / 1000000 + "ms (" + description
      + ", derived " + derivedMetrics + ")";
  }
}
