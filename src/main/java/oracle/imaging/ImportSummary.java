package oracle.imaging;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * What an import did.
 */
@XmlRootElement(name = "ImportSummary")
@XmlType(name = "importSummary")
public class ImportSummary {
}
