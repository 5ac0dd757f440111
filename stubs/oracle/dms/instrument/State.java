// Stand-in for the application server's metrics service (DMS): a state holds one value.
package oracle.dms.instrument;

public class State {
  private final byte valueType;
  private final String description;
  private final String units;
  private volatile Object value;

  private State(byte valueType, String description, String units) {
    this.valueType = valueType;
    this.description = description;
    this.units = units;
  }

  public static State create(Noun parent, String name, byte valueType, String description, String units) {
    return parent.metric(name, new State(valueType, description, units));
  }

  public void update(Object value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return value + " " + units + " (" + description + ", type " + valueType + ")";
  }
}
