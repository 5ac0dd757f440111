/*
 * Runs server and client in one process. It publishes WhoAmI with WSSecurityHandler as its only
 * handler, then builds a SOAP 1.1 request by hand whose Security header carries a user name token
 * made from the two arguments. The request goes out through a Dispatch, and the text of the reply
 * body is printed. The endpoint is stopped whether or not the call succeeds.
 */
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;

import oracle.imaging.common.WSSecurityHandler;

/**
 * Example of WSSecurityHandler in its host, the JAX-WS reference implementation: publishes on
 * 127.0.0.1 an endpoint whose operation authenticates the request's user name token and answers the
 * user's name, then calls it once as a client.
 * Usage: WSSecurityExample <user> <password>  (users come from the file that the system property
 * weblogic.authenticate.users names)
 */
public class WSSecurityExample {
  private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static final String NS = "http://imaging.example/";

  @WebService(serviceName = "WhoAmIService", targetNamespace = NS)
  public static class WhoAmI {
    /**
     * Injected by the JAX-WS runtime; its message context is the one of the request being served.
     */
    @Resource
    private WebServiceContext wsContext;

    @WebMethod
    public String whoAmI() {
      // Passes the request's message context to WSSecurityHandler.processHeader and answers the
      // name of the first principal of the result; with no principal, iterator().next() throws
      // NoSuchElementException.
      return WSSecurityHandler.processHeader(wsContext.getMessageContext()).getPrincipals().iterator().next().getName();
    }
  }

  public static void main(String[] args) throws Exception {
    String address = "http://127.0.0.1:18080/whoami";
    Endpoint endpoint = Endpoint.create(new WhoAmI());
    List<Handler> chain = Collections.<Handler>singletonList(new WSSecurityHandler());
    // The chain is set before publish, so the endpoint serves its first request with the handler
    // in place.
    endpoint.getBinding().setHandlerChain(chain);
    endpoint.publish(address);
    try {
      Service service = Service.create(new QName(NS, "WhoAmIService"));
      QName port = new QName(NS, "WhoAmIPort");
      service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, address);
      // MESSAGE mode makes the client build and read whole SOAP envelopes, so the Security header
      // below can be written by hand.
      Dispatch<SOAPMessage> dispatch = service.createDispatch(port, SOAPMessage.class, Service.Mode.MESSAGE);

      SOAPMessage request = MessageFactory.newInstance().createMessage();
      SOAPHeaderElement security = request.getSOAPHeader().addHeaderElement(new QName(WSSE, "Security", "wsse"));
      // Under SOAP 1.1, a mustUnderstand header that no processor on the server claims causes a
      // fault instead of a call.
      security.setMustUnderstand(true);
      SOAPElement token = security.addChildElement("UsernameToken", "wsse");
      token.addChildElement("Username", "wsse").addTextNode(args[0]);
      token.addChildElement("Password", "wsse").addTextNode(args[1]);
      // The qualified name of this body element, whoAmI in NS, selects the operation.
      request.getSOAPBody().addChildElement(new QName(NS, "whoAmI", "ns"));

      SOAPMessage response = dispatch.invoke(request);
      System.out.println("Authenticated as: " + response.getSOAPBody().getTextContent());
    } finally {
      endpoint.stop();
    }
  }
}
