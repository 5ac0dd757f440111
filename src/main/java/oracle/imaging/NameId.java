/*
 * Value type that other definitions embed to point at a definition; each constructor sets at most
 * one of id and name, and only the name can change afterwards.
 */
package oracle.imaging;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a definition by id, by name, or by both.
 */
@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nameId", propOrder = {"id", "name"})
public class NameId extends BaseId implements Serializable {
  private static final long serialVersionUID = 1L;

  private long id;
  private String name;

  public NameId() {
  }

  // Leaves id at 0, which BaseId reads as unknown.
  public NameId(String name) {
    this.name = name;
  }

  public NameId(long id) {
    this.id = id;
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    // Prefers the name: NameId(42) prints "42", NameId("Invoices") prints "Invoices".
    return name != null ? name : String.valueOf(id);
  }
}
