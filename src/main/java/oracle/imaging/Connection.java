/*
 * Describes a connection definition for XML binding: id and name, properties holding the
 * connection type, and details, a string map from key to value. toNameId turns the connection into
 * the NameId that other definitions use to refer to it, and findDetailValue reads one detail.
 */
package oracle.imaging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A connection definition: its type and the details (key and value) that its kind reads, such as
 * "repository.type" for a repository connection.
 */
@XmlRootElement(name = "Connection")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connection", propOrder = {"id", "name", "properties", "details"})
public class Connection implements Serializable {
  private static final long serialVersionUID = 1L;

  public enum ConnectionType {
    REPOSITORY, WORKFLOW
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "connectionProperties")
  public static class Properties implements Serializable {
    private static final long serialVersionUID = 1L;

    private ConnectionType type;

    public ConnectionType getType() {
      return type;
    }

    public void setType(ConnectionType type) {
      this.type = type;
    }
  }

  @XmlRootElement(name = "ConnectionDetails")
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "connectionDetails")
  public static class Details implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are unique: putting a key again through getValues replaces its value.
     */
    private HashMap<String, String> values = new HashMap<String, String>();

    public Map<String, String> getValues() {
      return values;
    }
  }

  private long id;
  private String name;
  private Properties properties = new Properties();
  private Details details = new Details();

  // With no arguments, id stays 0 and name null until JAXB fills them.
  public Connection() {
  }

  public Connection(long id, String name) {
    this.id = id;
    this.name = name;
  }

  public NameId toNameId() {
    // Uses the id constructor and then setName, e.g. Connection(7, "main") gives a NameId whose
    // toString is "main".
    NameId nameId = new NameId(id);
    nameId.setName(name);
    return nameId;
  }

  public Properties getProperties() {
    return properties;
  }

  public Details getDetails() {
    return details;
  }

  /**
   * @return the value of the detail with the given key, or null if the connection has none
   */
  public String findDetailValue(String key) {
    // Also null when the key is present with a null value, so null alone can't tell the two cases
    // apart.
    return details.getValues().get(key);
  }
}
