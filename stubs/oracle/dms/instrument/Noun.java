// Stand-in for the application server's metrics service (DMS): nouns form a tree by path and
// hold the metrics created on them; toString prints a noun's subtree with the metric values.
package oracle.dms.instrument;

import java.util.LinkedHashMap;
import java.util.Map;

public class Noun {
  private static final Noun ROOT = new Noun("", null);

  private final String name;
  private final String type;
  private final Map<String, Noun> children = new LinkedHashMap<String, Noun>();
  final Map<String, Object> metrics = new LinkedHashMap<String, Object>();

  private Noun(String name, String type) {
    this.name = name;
    this.type = type;
  }

  /**
   * Returns the noun at the path ("/a/b"), creating the nouns on the way that do not exist.
   */
  public static Noun create(String path) {
    Noun noun = ROOT;
    for (String part : path.split("/")) {
      if (!part.isEmpty())
        noun = create(noun, part, null);
    }
    return noun;
  }

  /**
   * Returns the child of the parent with that name, creating it if it does not exist.
   */
  public static Noun create(Noun parent, String name, String type) {
    synchronized (ROOT) {
      Noun child = parent.children.get(name);
      if (child == null) {
        child = new Noun(name, type);
        parent.children.put(name, child);
      }
      return child;
    }
  }

  /**
   * Returns the metric of that name on the noun, or stores the one given.
   */
  @SuppressWarnings("unchecked")
  <T> T metric(String metricName, T created) {
    synchronized (ROOT) {
      Object existing = metrics.get(metricName);
      if (existing != null)
        return (T) existing;
      metrics.put(metricName, created);
      return created;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    print(sb, "");
    return sb.toString();
  }

  private void print(StringBuilder sb, String indent) {
    synchronized (ROOT) {
      sb.append(indent).append(name.isEmpty() ? "/" : name);
      if (type != null)
        sb.append(" [").append(type).append(']');
      sb.append('\n');
      for (Map.Entry<String, Object> metric : metrics.entrySet())
        sb.append(indent).append("  ").append(metric.getKey()).append(": ").append(metric.getValue()).append('\n');
      for (Noun child : children.values())
        child.print(sb, indent + "  ");
    }
  }
}
