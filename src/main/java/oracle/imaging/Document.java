/*
 * Declares the document type and its nested field value and permission types as serializable
 * XML-bound holders with no fields of their own; Search keeps a Document in each result and a
 * Document.Permissions as one of its sections.
 */
package oracle.imaging;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A document of an application.
 */
@XmlRootElement(name = "Document")
@XmlType(name = "document")
public class Document implements Serializable {
  private static final long serialVersionUID = 1L;

  @XmlType(name = "documentFieldValue")
  public static class FieldValue implements Serializable {
    private static final long serialVersionUID = 1L;
  }

  @XmlType(name = "documentPermissions")
  public static class Permissions implements Serializable {
    private static final long serialVersionUID = 1L;
  }
}
