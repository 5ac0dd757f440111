// Stand-in for the application server's metrics service (DMS): an event counts its occurrences.
package oracle.dms.instrument;

import java.util.concurrent.atomic.AtomicLong;

public class Event {
  private final String description;
  private final AtomicLong count = new AtomicLong();

  private Event(String description) {
    this.description = description;
  }

  public static Event create(Noun parent, String name, String description) {
    return parent.metric(name, new Event(description));
  }

  public void occurred() {
    count.incrementAndGet();
  }

  public long getCount() {
    return count.get();
  }

  @Override
  public String toString() {
    return "count=" + count.get() + " (" + description + ")";
  }
}
