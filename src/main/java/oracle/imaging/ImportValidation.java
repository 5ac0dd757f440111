package oracle.imaging;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * What an import would do.
 */
@XmlRootElement(name = "ImportValidation")
@XmlType(name = "importValidation")
public class ImportValidation {
}
