package oracle.imaging;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * An event of a definition's or a document's history.
 */
@XmlType(name = "auditEvent")
public class AuditEvent implements Serializable {
  private static final long serialVersionUID = 1L;
}
