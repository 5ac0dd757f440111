/*
 * Carries one security member's name and kind, user, group or role, as a serializable value that
 * JAXB fills field by field and writes name before type. The class has no setters, so outside JAXB
 * both values are fixed at construction.
 */
package oracle.imaging;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A user, group or role known to the security provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityMember", propOrder = {"name", "type"})
public class SecurityMember implements Serializable {
  private static final long serialVersionUID = 1L;

  public enum Type {
    USER, GROUP, ROLE
  }

  private String name;
  private Type type;

  // JAXB needs this constructor; both fields stay null until unmarshalling sets them.
  public SecurityMember() {
  }

  public SecurityMember(String name, Type type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public Type getType() {
    return type;
  }
}
