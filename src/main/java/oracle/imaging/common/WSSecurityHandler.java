package oracle.imaging.common;

import com.sun.xml.ws.api.message.Header;
import com.sun.xml.ws.api.message.HeaderList;

import java.util.HashSet;
import java.util.Set;

import javax.security.auth.Subject;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import weblogic.jndi.Environment;
import weblogic.jndi.api.ServerEnvironment;
import weblogic.security.auth.Authenticate;

/**
 *  Handler to process WS-Security Header security token and do WebLogic server authentication
 */
public class WSSecurityHandler implements SOAPHandler<SOAPMessageContext> {

    /**
     * Set of QNames of header blocks processed by this handler instance. QName
     * for wsse header
     */
    @Override
    public Set<QName> getHeaders() {
        // The runtime checks this set to decide which headers the handler chain understands, so a
        // Security header marked mustUnderstand is accepted rather than faulted.
        Set<QName> headers = new HashSet<QName>();
        headers.add(WSSecurityHeader.getQName());
        return headers;
    }

    @Override
    public void close(MessageContext msg) {

    }

    @Override
    public boolean handleFault(SOAPMessageContext msg) {
        // Returning true lets fault processing continue along the handler chain.
        return true;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext msg) {
        // Pass-through: authentication happens in processHeader, not here, and true continues the
        // chain.
        return true;
    }

    /**
     * Read user name, password from WS-Security Security header and do WebLogic
     * server authentication
     *
     * @param messageContext
     *            the incoming message
     * @return instance that uniquely identifies the user. If authentication is
     *         not successful, a SOAPFaultException is thrown
     */
    public static Subject processHeader(MessageContext messageContext) {

        Subject subject = new Subject();
        HeaderList headerList = (HeaderList) messageContext
                .get(HeaderList.class.getName());

        // Look up the WS security header. The second argument true to get marks the Security
        // header as understood while it is fetched.
        Header wssecHeader = headerList.get(WSSecurityHeader.getQName(), true);

        // throwSOAPFaultException always throws, so a missing header never reaches the return
        // below.
        if (wssecHeader == null) {
            // throw SOAPFaultException with invalid security
            throwSOAPFaultException("InvalidSecurity",
                    "InvalidSecurity : error in processing the WS-Security security header");
        } else {
            try {
                WSSecurityHeader wseeData = wssecHeader
                        .readAsJAXB(WSSecurityHeader.createUnmarshaller());

                // Get user name and password out of the data
                String userName = wseeData.getUsernameToken().getUserName();
                String password = wseeData.getUsernameToken().getPassWord();

                // Do the security check using WebLogic authentication
                try {
                    // On success, Authenticate.authenticate fills in the subject passed to it. Any
                    // exception here, including rejected credentials, is reported as
                    // FailedAuthentication.
                    ServerEnvironment env = new Environment();
                    env.setSecurityPrincipal(userName);
                    env.setSecurityCredentials(password);
                    Authenticate.authenticate(env, subject);
                } catch (Exception e) {
                    throwSOAPFaultException(
                            "FailedAuthentication",
                            "FailedAuthentication : The security token cannot be authenticated.");
                }
            } catch (JAXBException e) {
                // A header that cannot be unmarshalled gets the same InvalidSecurity fault as a
                // missing one.
                throwSOAPFaultException("InvalidSecurity",
                        "InvalidSecurity : error in processing the WS-Security security header");
            }
        }
        // Reached only after authentication succeeded, because every failure path above throws.
        return subject;
    }

    /**
     * helper method to throw a SOAPFaultException.
     *
     * @param faultCode local part of the WS-Security fault code
     * @param faultString fault description
     */
    public static void throwSOAPFaultException(String faultCode,
            String faultString) {
        try {
            SOAPFactory fac = SOAPFactory.newInstance();
            // The fault code is qualified in the WS-Security 1.0 secext namespace. For example,
            // "FailedAuthentication" becomes that namespace plus the local part
            // FailedAuthentication.
            QName qname = new QName(WSSecurityHeader.WSSE_NAMESPACE, faultCode);
            SOAPFault fault = fac.createFault(faultString, qname);

            // This method never returns normally. If building the fault itself fails, the
            // SOAPException is wrapped in an unchecked exception instead.
            throw new SOAPFaultException(fault);
        } catch (SOAPException f) {
            throw new RuntimeException(SOAPException.class.getName(), f);
        }
    }
}
