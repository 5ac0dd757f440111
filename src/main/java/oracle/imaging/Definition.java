/*
 * Shared base of application, input and search definitions, mapped both as a JPA superclass and
 * for JAXB. Its id and version columns together form the stored key, which Key mirrors. Name and
 * description map to columns, while the security list is transient to JPA yet written to XML.
 * Subclasses add their own sections after these fields.
 */
package oracle.imaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Common part of the server's definitions (applications, inputs and searches): id, version, name,
 * description and the security entries. A stored definition is keyed by id and version.
 */
@MappedSuperclass
@IdClass(Definition.Key.class)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "definition", propOrder = {"id", "version", "name", "description", "security"})
public abstract class Definition implements Serializable {
  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "DEFINITION_ID")
  protected long id;

  // Both id and version are Id fields, so two versions of one definition are two rows.
  @Id
  @Column(name = "DEFINITION_VERSION")
  protected long version;

  @Column(name = "DEFINITION_NAME")
  protected String name;

  @Column(name = "DESCRIPTION")
  protected String description;

  // Not stored by JPA; Search restores it from its own XML after loading.
  @Transient
  protected List<Security> security = new ArrayList<Security>();

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getVersion() {
    return version;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<Security> getSecurity() {
    return security;
  }

  public void setSecurity(List<Security> security) {
    this.security = security;
  }

  /**
   * The stored key of a definition.
   */
  public static class Key implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private fields named and typed like the Id fields of Definition, as IdClass
     * requires.
     */
    long id;
    long version;

    public Key() {
    }

    public Key(long id, long version) {
      this.id = id;
      this.version = version;
    }

    @Override
    public boolean equals(Object object) {
      // instanceof is false for null, so equals(null) returns false.
      return object instanceof Key && ((Key) object).id == id && ((Key) object).version == version;
    }

    @Override
    public int hashCode() {
      // Mixes both parts, e.g. id 1 and version 2 give 1 * 37 + 2 = 39.
      return Long.hashCode(id) * 37 + Long.hashCode(version);
    }
  }

  /**
   * One security entry of a definition: the member and whether it has full control.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "definitionSecurity", propOrder = {"name", "type", "fullControl"})
  public static class Security implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private SecurityMember.Type type;
    private boolean fullControl;

    public Security() {
    }

    // Takes name and type from the member at construction, so later changes to the member do not
    // reach the entry; a null member throws NullPointerException.
    public Security(SecurityMember member, boolean fullControl) {
      this.name = member.getName();
      this.type = member.getType();
      this.fullControl = fullControl;
    }

    public String getName() {
      return name;
    }

    public SecurityMember.Type getType() {
      return type;
    }

    public boolean isFullControl() {
      return fullControl;
    }
  }
}
