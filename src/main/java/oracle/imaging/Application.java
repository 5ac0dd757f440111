/*
 * Models an application definition for XML binding. On top of Definition's id, version, name,
 * description and security, it holds properties naming a repository, field definitions, document
 * security entries and an optional lifecycle policy. That policy has storage stages, a retention
 * policy and a supporting content volume. JAXB reads and writes each class field by field, in the
 * propOrder its XmlType gives. SectionSet names which of the properties and lifecycle policy
 * sections a call such as ApplicationService.getApplication covers.
 */
package oracle.imaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An application definition: its properties, fields, document security and lifecycle policy.
 */
@XmlRootElement(name = "Application")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "application", propOrder = {"properties", "fieldDefinitions", "documentSecurity", "lifecyclePolicy"})
public class Application extends Definition {
  private static final long serialVersionUID = 1L;

  public enum SectionFlag {
    PROPERTIES, LIFECYCLEPOLICY
  }

  /**
   * The sections of an application that a call reads or writes.
   */
  public static class SectionSet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An EnumSet, which is itself serializable, so the set travels with the SectionSet.
     */
    private final EnumSet<SectionFlag> flags;

    /**
     * Private, so of is the only way to build a SectionSet.
     */
    private SectionSet(EnumSet<SectionFlag> flags) {
      this.flags = flags;
    }

    /**
     * EnumSet.of needs a first flag, so no SectionSet is empty; repeats collapse, e.g.
     * of(PROPERTIES, PROPERTIES) contains only PROPERTIES.
     */
    public static SectionSet of(SectionFlag first, SectionFlag... rest) {
      return new SectionSet(EnumSet.of(first, rest));
    }

    public boolean contains(SectionFlag flag) {
      return flags.contains(flag);
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "applicationProperties")
  public static class Properties implements Serializable {
    private static final long serialVersionUID = 1L;

    private NameId repository;

    public NameId getRepository() {
      return repository;
    }

    public void setRepository(NameId repository) {
      this.repository = repository;
    }
  }

  /**
   * A field of the application, identified like any definition by id and name.
   */
  @XmlType(name = "fieldDefinition")
  public static class FieldDefinition extends NameId {
    private static final long serialVersionUID = 1L;

    public FieldDefinition() {
    }

    /**
     * NameId has no constructor taking both id and name, so the id goes through super and the name
     * through setName.
     */
    public FieldDefinition(long id, String name) {
      super(id);
      setName(name);
    }
  }

  /**
   * One document security entry of an application.
   */
  @XmlType(name = "documentSecurity")
  public static class DocumentSecurity extends Definition.Security {
    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructors here let JAXB create instances while unmarshalling.
     */
    public DocumentSecurity() {
    }

    public DocumentSecurity(SecurityMember member, boolean fullControl) {
      // Security copies the member's name and type, so a null member throws NullPointerException.
      super(member, fullControl);
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "storageStage")
  public static class StorageStage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String volumeName;

    public StorageStage() {
    }

    public StorageStage(String volumeName) {
      this.volumeName = volumeName;
    }

    public String getVolumeName() {
      return volumeName;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "lifecyclePolicy", propOrder = {"storagePolicy", "retentionPolicy", "supportingContentVolume"})
  public static class LifecyclePolicy implements Serializable {
    private static final long serialVersionUID = 1L;

    // Null until set; the list is kept as given, not copied.
    private List<StorageStage> storagePolicy;
    private String retentionPolicy;
    private String supportingContentVolume;

    public List<StorageStage> getStoragePolicy() {
      return storagePolicy;
    }

    public void setStoragePolicy(List<StorageStage> storagePolicy) {
      this.storagePolicy = storagePolicy;
    }

    public String getRetentionPolicy() {
      return retentionPolicy;
    }

    public void setRetentionPolicy(String retentionPolicy) {
      this.retentionPolicy = retentionPolicy;
    }

    public String getSupportingContentVolume() {
      return supportingContentVolume;
    }

    public void setSupportingContentVolume(String supportingContentVolume) {
      this.supportingContentVolume = supportingContentVolume;
    }
  }

  // Properties and both lists start non-null, so their getters return live objects to fill; the
  // lifecycle policy stays null until setLifecyclePolicy is called or the XML holds one.
  private Properties properties = new Properties();
  private List<FieldDefinition> fieldDefinitions = new ArrayList<FieldDefinition>();
  private List<DocumentSecurity> documentSecurity = new ArrayList<DocumentSecurity>();
  private LifecyclePolicy lifecyclePolicy;

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  // Returns the list itself, so changes made through it change this application.
  public List<FieldDefinition> getFieldDefinitions() {
    return fieldDefinitions;
  }

  public void setFieldDefinitions(List<FieldDefinition> fieldDefinitions) {
    this.fieldDefinitions = fieldDefinitions;
  }

  public List<DocumentSecurity> getDocumentSecurity() {
    return documentSecurity;
  }

  public void setDocumentSecurity(List<DocumentSecurity> documentSecurity) {
    this.documentSecurity = documentSecurity;
  }

  public LifecyclePolicy getLifecyclePolicy() {
    return lifecyclePolicy;
  }

  public void setLifecyclePolicy(LifecyclePolicy lifecyclePolicy) {
    this.lifecyclePolicy = lifecyclePolicy;
  }
}
