package oracle.imaging.common;

import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JAXB binding of the WS-Security 1.0 Security header with its user name token. Other elements of
 * the header and of the token (a timestamp, a nonce) are kept as they are; a user name or password
 * that is not text does not parse.
 */
@XmlRootElement(name = "Security", namespace = WSSecurityHeader.WSSE_NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class WSSecurityHeader {

  static final String WSSE_NAMESPACE =
    "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

  private static JAXBContext context;

  @XmlElement(name = "UsernameToken", namespace = WSSE_NAMESPACE)
  private UsernameToken usernameToken;

  @XmlAnyElement
  private List<Object> otherElements;

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(namespace = WSSE_NAMESPACE)
  public static class UsernameToken {
    @XmlElement(name = "Username", namespace = WSSE_NAMESPACE)
    private String userName;

    @XmlElement(name = "Password", namespace = WSSE_NAMESPACE)
    private String passWord;

    @XmlAnyElement
    private List<Object> otherElements;

    public String getUserName() {
      return userName;
    }

    public String getPassWord() {
      return passWord;
    }
  }

  public static QName getQName() {
    return new QName(WSSE_NAMESPACE, "Security");
  }

  public static synchronized Unmarshaller createUnmarshaller() throws JAXBException {
    if (context == null)
      context = JAXBContext.newInstance(WSSecurityHeader.class);
    Unmarshaller unmarshaller = context.createUnmarshaller();
    // Stop at the first error, such as an element inside the user name, instead of skipping it.
    unmarshaller.setEventHandler(event -> event.getSeverity() == ValidationEvent.WARNING);
    return unmarshaller;
  }

  public UsernameToken getUsernameToken() {
    return usernameToken;
  }
}
